/*
 * Maps a response body to typed fields through fastjson using short keys: "err" for an error code,
 * "msg" for a message, "rno" for a record count and "ltm" for a latest-time value.
 */
package com.obvarex.android.familytrackerbd.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ResponseBean {
    @JSONField(name = "err")
    public int errorCode;
    @JSONField(name = "msg")
    public String message;
    @JSONField(name = "rno")
    public int recordsNumber;
    @JSONField(name = "ltm")
    public long latestTime;

    /**
     * The empty constructor lets the JSON library create an instance and fill it key by key; keys
     * absent from the JSON leave 0 or null.
     */
    public ResponseBean() {
    }

    public ResponseBean(int errorCode, String message, int recordsNumber, long latestTime) {
        this.errorCode = errorCode;
        this.message = message;
        this.recordsNumber = recordsNumber;
        this.latestTime = latestTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public String getMessage() {
        return message;
    }

    public int getRecordsNumber() {
        return recordsNumber;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecordsNumber(int recordsNumber) {
        this.recordsNumber = recordsNumber;
    }
}
