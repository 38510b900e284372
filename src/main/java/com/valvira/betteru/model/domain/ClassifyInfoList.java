/*
 * Wrapper with two separate ClassifyInfo lists, classifys and classifyList.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class ClassifyInfoList {
    public List<ClassifyInfo> classifys;
    public List<ClassifyInfo> classifyList;
}
