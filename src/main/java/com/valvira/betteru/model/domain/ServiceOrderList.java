/*
 * Wraps a list of ServiceOrderInfo summaries in the serviceList field.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class ServiceOrderList {
    public List<ServiceOrderInfo> serviceList;
}
