package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Empty default, so subscribers override what they need.
 */
public class PressureObserver implements Observer {

    public void notifyPressure(float pressure) {

    }
}
