/*
 * A survey's questions plus a flag that allows skipping it.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

/**
 * 心理调查问卷
 */
public class SurveyInfo {
    public String skipFlag;//为1时可以跳过
    public List<QuestionInfo> questionList;
}
