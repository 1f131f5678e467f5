package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * How one kind of device talks: where its frames start and end in the received bytes, how a
 * frame is parsed (results go to the callback), and, for devices that must be asked, the request
 * sent on each active poll.
 */
public abstract class MultiSensorStrategy {

    /**
     * The address a device is given when none is configured.
     */
    public static final int DEFAULT_ADDRESS = 1;

    private final String tag;

    private final int addr;

    private final ParserCallback callback;

    public MultiSensorStrategy(String tag, ParserCallback callback) {
        this(tag, DEFAULT_ADDRESS, callback);
    }

    public MultiSensorStrategy(String tag, int addr, ParserCallback callback) {
        this.tag = tag;
        this.addr = addr;
        this.callback = callback;
    }

    public String getTag() {
        return tag;
    }

    public int getAddr() {
        return addr;
    }

    public ParserCallback getCallback() {
        return callback;
    }

    /**
     * Index of the first frame start at or after start, or -1. By default whatever arrived starts
     * a frame.
     */
    public int searchHeader(byte[] buffer, int start) {
        return start < buffer.length ? start : -1;
    }

    /**
     * Index just past the end of the frame that starts at headerPosition, or -1 while it is
     * incomplete. By default the frame runs to the end of what arrived.
     */
    public int searchEnd(byte[] buffer, int headerPosition) {
        return buffer.length;
    }

    public abstract boolean parserFrame(Wrapper wrapper);

    /**
     * The request an active poll sends, or null when the device speaks unasked.
     */
    public Wrapper activeRequest() {
        return null;
    }
}
