/*
 * Publishes each pull reading from PullServer to the bound PullObservers by wrapping the call in
 * an ObserverNotify and handing it to notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pull;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class PullSubject extends Subject<PullObserver> {

    /**
     * pull is final so the anonymous ObserverNotify can capture it.
     */
    public void notifyPull(final float pull) {
        notifySubject(new ObserverNotify<PullObserver>() {
            @Override
            public void notify(PullObserver observer) {
                observer.notifyPull(pull);
            }
        });
    }
}
