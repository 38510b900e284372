/*
 * Wraps one TestInfo record in the paperRes field.
 */
package com.valvira.betteru.model.domain;

public class TestDetailInfo {
    public TestInfo paperRes;//测试信息
}
