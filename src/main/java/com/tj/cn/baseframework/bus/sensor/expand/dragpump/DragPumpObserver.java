package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Empty default, so subscribers override what they need.
 */
public class DragPumpObserver implements Observer {

    public void notifyDragPump(float electric) {

    }
}
