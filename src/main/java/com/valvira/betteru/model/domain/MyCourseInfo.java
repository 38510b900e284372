/*
 * Holds courseList, a list of CourseDetailInfo entries, as one object.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

/**
 * 用户所购课程信息
 */
public class MyCourseInfo {
    public List<CourseDetailInfo> courseList;
}
