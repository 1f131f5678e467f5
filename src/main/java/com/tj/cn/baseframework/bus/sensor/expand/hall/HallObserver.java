package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Empty default, so subscribers override what they need.
 */
public class HallObserver implements Observer {

    public void notifyHall(float hall) {

    }
}
