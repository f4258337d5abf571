/*
 * Describes one group member for JSON exchange through fastjson, with short keys set by JSONField.
 * Besides the identity fields it nests a LocationBean under "lct" and a PhoneBean under "pbn", so
 * a member carries its location and device details in one object. GroupBean holds a list of these
 * under "lmb". The "mkt" and "sgid" keys match the ones used in GroupBean.
 */
package com.obvarex.android.familytrackerbd.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberBean {
    @JSONField(name = "aid")
    public String aid;
    @JSONField(name = "mnm")
    public String myName;
    @JSONField(name = "phn")
    public String phoneNo;
    @JSONField(name = "dlr")
    public long deadlineReplay;
    @JSONField(name = "dll")
    public long deadlineLocation;
    /**
     * Null until set or read from JSON, as is phoneBean, so code reading either may get null.
     */
    @JSONField(name = "lct")
    public LocationBean location;
    @JSONField(name = "pbn")
    public PhoneBean phoneBean;
    @JSONField(name = "mkt")
    public long makeTime;
    @JSONField(name = "sgid")
    public long sgid;

    public MemberBean() {
    }

    /**
     * Fills only aid, name and phone number; the deadlines, makeTime and sgid stay 0.
     */
    public MemberBean(String aid, String myName, String phoneNo) {
        this.aid = aid;
        this.myName = myName;
        this.phoneNo = phoneNo;
    }

    public String getAid() {
        return aid;
    }

    public long getDeadlineLocation() {
        return deadlineLocation;
    }

    public long getDeadlineReplay() {
        return deadlineReplay;
    }

    public LocationBean getLocation() {
        return location;
    }

    public long getMakeTime() {
        return makeTime;
    }

    public String getMyName() {
        return myName;
    }

    public PhoneBean getPhoneBean() {
        return phoneBean;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public long getSgid() {
        return sgid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setDeadlineLocation(long deadlineLocation) {
        this.deadlineLocation = deadlineLocation;
    }

    public void setDeadlineReplay(long deadlineReplay) {
        this.deadlineReplay = deadlineReplay;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public void setMakeTime(long makeTime) {
        this.makeTime = makeTime;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public void setPhoneBean(PhoneBean phoneBean) {
        this.phoneBean = phoneBean;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setSgid(long sgid) {
        this.sgid = sgid;
    }
}
