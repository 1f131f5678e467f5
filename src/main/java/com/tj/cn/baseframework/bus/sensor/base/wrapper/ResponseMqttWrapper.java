/*
 * Holds one received MQTT message, with its topic in tag and its payload text in data. getContent
 * gives the payload as UTF-8 bytes, or an empty array when data is null. The success flag is only
 * stored and read back.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.nio.charset.StandardCharsets;

/**
 * A message MqttChannel received: tag is its topic, data its payload.
 */
public class ResponseMqttWrapper extends Wrapper {

    private String tag;
    private String data;
    private boolean success;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public byte[] getContent() {
        return data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
    }
}
