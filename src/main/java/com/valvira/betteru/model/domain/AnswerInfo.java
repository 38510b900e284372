/*
 * Plain public-field holder for one survey answer; all five fields are strings.
 */
package com.valvira.betteru.model.domain;

public class AnswerInfo {
    public String itemCategory;
    public String surveyId;
    public String questionId;
    public String optionId;
    public String answersContent;
}
