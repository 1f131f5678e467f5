package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * A device's link state; getType() is a DeviceStateEnum type.
 */
public class SensorDeviceState {

    private final String deviceKey;

    private final int type;

    public SensorDeviceState(String deviceKey, int type) {
        this.deviceKey = deviceKey;
        this.type = type;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }
}
