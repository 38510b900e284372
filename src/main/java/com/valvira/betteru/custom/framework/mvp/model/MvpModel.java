package com.valvira.betteru.custom.framework.mvp.model;

/**
 * MVP中数据层的标记接口
 */
public interface MvpModel {
}
