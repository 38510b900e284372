/*
 * Wrapper holding only a public list of CollectInfo entries.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class CollectInfoList {
    public List<CollectInfo> collectList;
}
