package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * The state of a device's link, as its communication reports it.
 */
public enum DeviceStateEnum {
    UNKNOW(0),
    CONNECTED(1),
    DISCONNECTED(2),
    CONNECT_FAIL(3),
    /**
     * Nothing arrived within the sentinel time; the link is being reconnected.
     */
    TIMEOUT(4);

    private final int type;

    DeviceStateEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static DeviceStateEnum int2map(int type) {
        for (DeviceStateEnum state : values()) {
            if (state.type == type) {
                return state;
            }
        }
        return UNKNOW;
    }
}
