package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * Raw bytes, as a serial line, a socket or a replayed file gives them.
 */
public class ByteWrapper extends Wrapper {

    private byte[] bytes;

    public ByteWrapper() {
    }

    public ByteWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public byte[] getContent() {
        return bytes == null ? new byte[0] : bytes;
    }
}
