package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * One standard CAN frame: an 11-bit id and up to 8 data bytes (dlc = data length).
 */
public class CanWrapper extends Wrapper {

    private final int canId;

    private final byte[] data;

    public CanWrapper(int method, int canId, byte[] data) {
        super(method);
        this.canId = canId;
        this.data = data == null ? new byte[0] : data;
    }

    public int getCanId() {
        return canId;
    }

    public int getDlc() {
        return data.length;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public byte[] getContent() {
        return data;
    }

    /**
     * "id:0x581 dlc:8 data:01 02 ..." for the log.
     */
    public String display() {
        StringBuilder builder = new StringBuilder();
        builder.append("id:0x").append(Integer.toHexString(canId)).append(" dlc:").append(getDlc()).append(" data:");
        for (byte b : data) {
            builder.append(String.format(" %02X", b & 0xff));
        }
        return builder.toString();
    }
}
