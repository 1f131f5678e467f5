package com.tj.cn.baseframework.bean;

/**
 * The platform's answer to an upload: resultcode "0" means accepted, data carries the message.
 */
public class ResultBean {

    private String resultcode;
    private String data;

    public String getResultcode() {
        return resultcode;
    }

    public String getData() {
        return data;
    }
}
