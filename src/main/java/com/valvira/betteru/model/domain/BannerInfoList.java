/*
 * Wrapper holding only a public list of BannerInfo entries.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class BannerInfoList {
    public List<BannerInfo> bannerList;
}
