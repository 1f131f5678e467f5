/*
 * Publishes each system message from SysServer to the bound SysObservers by wrapping the call in
 * an ObserverNotify and handing it to notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class SysSubject extends Subject<SysObserver> {

    /**
     * message is final so the anonymous ObserverNotify can capture it.
     */
    public void notifySys(final String message) {
        notifySubject(new ObserverNotify<SysObserver>() {
            @Override
            public void notify(SysObserver sysObserver) {
                sysObserver.notifySys(message);
            }
        });
    }
}
