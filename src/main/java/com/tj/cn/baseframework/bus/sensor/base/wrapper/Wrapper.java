package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * One unit of data going to or coming from a channel. The method code tells the channel what to
 * do with it (0x07 CAN frame, 2..5 HTTP requests, 12..14 MQTT publish/subscribe/unsubscribe).
 */
public class Wrapper {

    private int method;

    public Wrapper() {
    }

    public Wrapper(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * The raw bytes this wrapper carries; wrappers without a byte payload carry none.
     */
    public byte[] getContent() {
        return new byte[0];
    }
}
