package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Watches a device's raw data and link state; override what is needed.
 */
public class SensorDeviceObserver {

    public void deviceStreamNotify(SensorDeviceStream stream) {
    }

    public void deviceStateNotify(SensorDeviceState state) {
    }
}
