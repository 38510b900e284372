/*
 * Wrapper of a string count and a CounselorAppraise list.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class CounselorAppraiseList {
    public String count;
    public List<CounselorAppraise> appraiseList;
}
