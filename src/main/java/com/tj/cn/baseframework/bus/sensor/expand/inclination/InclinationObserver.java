package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Angles in degrees (offsets applied) and the vertical deviation per 100 units of height.
 */
public class InclinationObserver implements Observer {

    public void notifyAngle(float angleX, float angleY, float angleZ, float vertical) {
    }
}
