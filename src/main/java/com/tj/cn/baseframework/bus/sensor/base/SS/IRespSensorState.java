package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * Answer to SensorServer.reqDeviceState: called once per device with its key and current state.
 */
public interface IRespSensorState {

    void respState(String key, SensorDeviceState state);
}
