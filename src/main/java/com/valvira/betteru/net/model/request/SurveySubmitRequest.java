/*
 * Submits a list of AnswerInfo with the user id and token; fastjson writes the list as a JSON
 * array inside the request.
 */
package com.valvira.betteru.net.model.request;

import android.content.Context;

import com.valvira.betteru.model.domain.AnswerInfo;

import java.util.List;

/**
 * 心里测试题提交
 */

public class SurveySubmitRequest extends BaseRequest {

    /**
     * answersList
     */
    public List<AnswerInfo> answersList;

    /**
     * 用户id
     */
    public String userId;

    public String token;

    public SurveySubmitRequest(Context context) {
        super(context);
    }
}
