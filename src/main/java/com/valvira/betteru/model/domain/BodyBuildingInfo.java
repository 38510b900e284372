/*
 * Holder of a title, a string rate and status, and a PlanInfo list.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class BodyBuildingInfo {

    public String title;
    public String completionRate;
    public String planStatus;
    public List<PlanInfo> planList;
}
