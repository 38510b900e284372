/*
 * Plain holder for a list of schedule times; it does not extend BaseRequest, so it takes no
 * Context and has no toIntegratedParam.
 */
package com.valvira.betteru.net.model.request;

import com.valvira.betteru.model.domain.SubscribeTime;

import java.util.List;

public class SubscribeTimeList {

    public List<SubscribeTime> servantScheduleList;
}
