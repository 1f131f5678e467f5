/*
 * Pairs a device key with the wrapper that device received, in final fields.
 * SensorDevice.onReceive gives one to every SensorDeviceObserver, and getContent simply delegates
 * to the wrapper.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * Data a device received, as it arrived, before any parsing.
 */
public class SensorDeviceStream {

    private final String deviceKey;

    private final Wrapper wrapper;

    public SensorDeviceStream(String deviceKey, Wrapper wrapper) {
        this.deviceKey = deviceKey;
        this.wrapper = wrapper;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public byte[] getContent() {
        return wrapper.getContent();
    }
}
