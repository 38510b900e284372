/*
 * Wraps one group of ServiceTime slots in the timeList field.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class ServiceTimeList {
    public List<ServiceTime> timeList;
}
