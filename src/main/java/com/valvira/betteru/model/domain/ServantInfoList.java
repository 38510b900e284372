/*
 * Wraps a list of ServantInfo profiles in the servantList field.
 */
package com.valvira.betteru.model.domain;

import java.util.List;

public class ServantInfoList {
    public List<ServantInfo> servantList;
}
