/*
 * Request body with only a survey type string.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

/**
 * 36问/心理测试题
 */

public class SurveyQueryRequest extends BaseRequest {

    public String surveyType;
    public SurveyQueryRequest(Context context) {
        super(context);
    }
}
