/*
 * Carries one string status code for a promotional item's order state.
 */
package com.valvira.betteru.model.domain;

/**
 * 判断促销物品状态
 */
public class JudgeGoodsStatus {
    public String status;//物品订购状态：01:有效；02:过期；03:途中；04:确认中
}
