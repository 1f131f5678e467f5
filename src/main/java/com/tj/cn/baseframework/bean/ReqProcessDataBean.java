package com.tj.cn.baseframework.bean;

/**
 * What every process sample posted to the platform carries: its time, its order number within
 * the pile (or) and the pile's uuid.
 */
public class ReqProcessDataBean {

    private String timestamp;
    private int or;
    private String uuid;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getOr() {
        return or;
    }

    public void setOr(int or) {
        this.or = or;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
