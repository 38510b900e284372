/*
 * Root of every request body here: the constructor looks up a DeviceInfo from the Context, and
 * toIntegratedParam turns the subclass's fields into JSON, which DeviceInfo then works on.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvira.betteru.net.DeviceInfo;
import com.valvira.betteru.net.RequestParams;

public class BaseRequest {
    /**
     * Marked transient so that fastjson leaves it out of the request JSON.
     */
    private transient  DeviceInfo mBaseParams;

    public BaseRequest(Context context){
        mBaseParams = DeviceInfo.getInstance(context);
    }

    public DeviceInfo getmBaseParams() {
        return mBaseParams;
    }
    public JSONObject toIntegratedParam() {
        // Serializes the runtime subclass, so inherited public fields are included too, and
        // fastjson omits null fields by default.
        RequestParams params = new RequestParams(JSON.toJSONString(this));
        // Runs before getJson, so whatever fillParams changes is part of the returned object.
        mBaseParams.fillParams(params);
        return params.getJson();
    }
}
