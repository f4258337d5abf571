/*
 * Carries a member's device details for JSON exchange through fastjson and is stored under "pbn"
 * in MemberBean. JSONField maps each field to a short key.
 */
package com.obvarex.android.familytrackerbd.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PhoneBean {
    @JSONField(name = "dvc")
    public String device;
    @JSONField(name = "ltp")
    public String locationType;
    @JSONField(name = "mkr")
    public String maker;
    @JSONField(name = "vcd")
    public int versionCode;

    public PhoneBean() {
    }

    /**
     * The arguments come in the order location type, device, maker, version code, which differs
     * from the field order, so callers must pass the location type first.
     */
    public PhoneBean(String locationType, String device, String maker, int versionCode) {
        this.device = device;
        this.locationType = locationType;
        this.maker = maker;
        this.versionCode = versionCode;
    }

    public String getDevice() {
        return device;
    }

    public String getLocationType() {
        return locationType;
    }

    public String getMaker() {
        return maker;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
