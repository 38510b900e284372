/*
 * Public-field holder of five string fields for one appraisal.
 */
package com.valvira.betteru.model.domain;

/**
 * 辅导师点评
 */
public class CounselorAppraise {
    public String content;
    public String iconUrl;
    public String nickName;
    public String dtCreate;
    public String replyContent;
}
