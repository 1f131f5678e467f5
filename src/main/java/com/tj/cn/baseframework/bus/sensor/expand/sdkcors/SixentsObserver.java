package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Typed observer of the SDK CORS server. The corrections themselves travel as device streams
 * (bindDeviceObserver), so it has no notification of its own.
 */
public class SixentsObserver implements Observer {
}
