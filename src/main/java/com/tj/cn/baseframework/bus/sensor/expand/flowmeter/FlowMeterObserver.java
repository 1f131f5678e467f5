package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Empty default, so subscribers override what they need.
 */
public class FlowMeterObserver implements Observer {

    public void notifyFlow(float flow, float total) {

    }
}
