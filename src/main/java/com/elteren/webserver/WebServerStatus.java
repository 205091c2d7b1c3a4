/*
 * Carries one message about the server: what was attempted, whether it succeeded, a text and an
 * optional numeric code. LocalWebServer posts these on EventBus, and WebServerWrapper hands them
 * to its WebServerCallBack.
 */
package com.elteren.webserver;

import java.io.Serializable;

/**
 * 简单的通信信息类
 */
public class WebServerStatus implements Serializable{

    /**
     * 操作类型
     */
    public enum StatusType{
        START,STOP,RUNNING,SETINDEX;
    }

    /**
     * 操作的结果
     */
    public enum StatusResult{
        SUCCESS,FAIL;
    }

    private StatusType statusType;

    private StatusResult statusResult;

    private String describe;

    /**
     * Stays 0 unless the four-argument constructor or setDescribeCode sets it.
     */
    private int describeCode;

    /**
     * Delegates to the three-argument constructor and then adds the numeric code.
     */
    public WebServerStatus(StatusType statusType, StatusResult statusResult, String describe, int code) {
        this(statusType,statusResult,describe);
        this.describeCode = code;
    }

    public String getDescribe() {
        return describe;
    }

    public int getDescribeCode() {
        return describeCode;
    }

    public StatusResult getStatusResult() {
        return statusResult;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDescribeCode(int describeCode) {
        this.describeCode = describeCode;
    }

    public void setStatusResult(StatusResult statusResult) {
        this.statusResult = statusResult;
    }

    public void setStatusType(StatusType statusType) {
        this.statusType = statusType;
    }

    public WebServerStatus(StatusType statusType, StatusResult statusResult, String describe) {
        this.statusType = statusType;
        this.statusResult = statusResult;
        this.describe = describe;
    }
}
