package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * The encoder (or the GNSS receiver read as one); it also takes the corrections the bridges write.
 */
public class EncoderDevice extends SensorDevice {

    public EncoderDevice(String key, AbsCommunication communication, MultiSensorStrategy strategy) {
        super(key, communication, strategy);
    }
}
