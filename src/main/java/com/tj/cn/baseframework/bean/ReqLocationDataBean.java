package com.tj.cn.baseframework.bean;

/**
 * The params of a location upload (IotServer.UploadLocation). Nothing in the app fills one yet, so
 * it carries no fields and is sent as an empty JSON object.
 */
public class ReqLocationDataBean {
}
