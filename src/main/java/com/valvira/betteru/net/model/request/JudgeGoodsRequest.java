/*
 * Request body holding a single goods id.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

public class JudgeGoodsRequest extends BaseRequest {

    public String goodsId;
    public JudgeGoodsRequest(Context context) {
        super(context);
    }
}
