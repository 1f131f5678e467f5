package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.nio.charset.StandardCharsets;

/**
 * A message or subscription for MqttChannel: method 12 publishes payload on topic, 13 subscribes
 * to topic, 14 unsubscribes.
 */
public class MqttWrapper extends Wrapper {

    private final String topic;
    private final String payload;

    public MqttWrapper(int method, String topic, String payload) {
        super(method);
        this.topic = topic;
        this.payload = payload;
    }

    public String getTopic() {
        return topic;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public byte[] getContent() {
        return payload == null ? new byte[0] : payload.getBytes(StandardCharsets.UTF_8);
    }
}
