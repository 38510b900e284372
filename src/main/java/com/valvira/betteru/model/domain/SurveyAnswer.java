/*
 * Result of a survey submission, carrying only the URL to open next.
 */
package com.valvira.betteru.model.domain;

public class SurveyAnswer {
    /*提交成功后跳转界面URL*/
    public String skipUrl;
}
