package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import java.nio.charset.StandardCharsets;

/**
 * Text data; its content is the UTF-8 bytes of the text.
 */
public class StringWrapper extends Wrapper {

    private String data;

    public StringWrapper(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public byte[] getContent() {
        return data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
    }
}
