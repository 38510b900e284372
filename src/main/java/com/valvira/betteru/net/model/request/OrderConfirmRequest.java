package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 订单确认请求
 */

public class OrderConfirmRequest extends TokenOnlyRequest {

    /**
     * busiType  string true 支付通道
     * orderType string true 订单类型 0虚拟物品、1实际物品
     * paymentChnl string true 支付通道 1支付宝/2微信
     * orderInfo string false 订单信息
     * orderAmt string false 订单金额
     * goodsId  string true 商品Id
     * goodsNum string false 商品数量
     * goodsName string false 商品名称
     * slipperyPrice string false 原价（划线价格)
     * payAmt  string  true 实付金额
     *
     */
    public String busiType;
    /**
     * Every field, amounts and counts included, is a String, so values such as orderAmt or
     * goodsNum are set as text and not checked here.
     */
    public String orderType;
    public String paymentChnl;
    public String orderInfo;
    public String orderAmt;
    public String goodsId;
    public String goodsNum;
    public String goodsName;
    public String slipperyPrice;
    public String payAmt;


    public OrderConfirmRequest(Context context) {
        super(context);
    }
}
