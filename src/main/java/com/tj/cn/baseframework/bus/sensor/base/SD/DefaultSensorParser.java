package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * For devices whose data is only passed on raw (correction streams): every frame is accepted and
 * nothing is parsed; the raw stream reaches the device observers.
 */
public class DefaultSensorParser extends MultiSensorStrategy {

    public DefaultSensorParser() {
        super("DefaultSensorParser", null);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        return true;
    }
}
