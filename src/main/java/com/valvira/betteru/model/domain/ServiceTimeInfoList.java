/*
 * Holds a list of ServiceTimeList groups, each a list of time slots.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

/**
 * 服务时间信息列表
 */

public class ServiceTimeInfoList {
    public List<ServiceTimeList> serviceTimeList;
}
