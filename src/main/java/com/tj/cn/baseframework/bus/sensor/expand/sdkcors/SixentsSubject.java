package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.base.Subject;

/**
 * Keeps the SixentsObservers bound to the SDK CORS server.
 */
public class SixentsSubject extends Subject<SixentsObserver> {
}
