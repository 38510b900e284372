/*
 * App upgrade record whose id, name, version code and name, notes, URL and flags are all strings.
 */
package com.valvira.betteru.model.domain;

public class UpgradeInfo {

    public String appId;
    public String appName;
    public String versionCode;
    public String versionName;
    public String appMemo;
    public String appUrl;
    public String flagUpd;
    public String sourceChnl;
}
