/*
 * Wrapper holding only a public list of HomeRecommend entries.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class HomeRecommendList {
    public List<HomeRecommend> homePageList;
}
