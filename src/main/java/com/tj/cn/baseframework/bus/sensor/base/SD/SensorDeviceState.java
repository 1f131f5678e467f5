package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * A device's link state; getType() is a DeviceStateEnum type.
 */
public class SensorDeviceState {

    private final int type;

    public SensorDeviceState(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
