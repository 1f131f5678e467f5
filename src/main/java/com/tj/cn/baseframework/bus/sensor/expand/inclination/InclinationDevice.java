/*
 * A SensorDevice with no behaviour of its own; the constructor passes key, communication link and
 * parsing strategy straight to SensorDevice.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The inclinometer.
 */
public class InclinationDevice extends SensorDevice {

    public InclinationDevice(String key, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(key, communication, strategy);
    }
}
