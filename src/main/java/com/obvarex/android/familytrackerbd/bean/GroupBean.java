/*
 * Holds one group as read from or written to JSON by fastjson. JSONField maps each field to a
 * short key, such as "gnm" for the name and "lmb" for the member list. Plain getters and setters
 * expose each field as a bean property.
 */
package com.obvarex.android.familytrackerbd.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class GroupBean {
    @JSONField(name = "gnm")
    public String groupName;
    @JSONField(name = "gno")
    public String groupNo;
    @JSONField(name = "pwd")
    public String password;
    @JSONField(name = "aid")
    public String aid;
    @JSONField(name = "mkt")
    public long makeTime;
    @JSONField(name = "sgid")
    public long sgid;
    /**
     * Stays null unless it is set or present in the JSON; neither constructor creates a list.
     */
    @JSONField(name = "lmb")
    public ArrayList<MemberBean> listMember;

    public GroupBean() {
    }

    /**
     * Leaves aid, makeTime and sgid at null or 0.
     */
    public GroupBean(String groupName, String groupNo, String password) {
        this.groupName = groupName;
        this.groupNo = groupNo;
        this.password = password;
    }

    public String getAid() {
        return aid;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public ArrayList<MemberBean> getListMember() {
        return listMember;
    }

    public long getMakeTime() {
        return makeTime;
    }

    public String getPassword() {
        return password;
    }

    public long getSgid() {
        return sgid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setListMember(ArrayList<MemberBean> listMember) {
        this.listMember = listMember;
    }

    public void setMakeTime(long makeTime) {
        this.makeTime = makeTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSgid(long sgid) {
        this.sgid = sgid;
    }
}
