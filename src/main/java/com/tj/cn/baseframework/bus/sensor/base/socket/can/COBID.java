package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * A CANopen COB-ID split into its function code (the upper 4 of 11 bits, e.g. 0x180 TPDO1,
 * 0x580 SDO reply, 0x700 heartbeat) and the node id (the lower 7 bits).
 */
public class COBID {

    private final int canId;

    public COBID(int canId) {
        this.canId = canId;
    }

    public int getFunction_ID() {
        return canId & 0x780;
    }

    public int getNode_ID() {
        return canId & 0x7F;
    }
}
