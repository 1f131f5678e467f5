/*
 * Publishes hall sensor readings by handing notifySubject a callback that forwards the captured
 * value to an observer's notifyHall.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class HallSubject extends Subject<HallObserver> {

    public void notifyHall(final float hall) {
        notifySubject(new ObserverNotify<HallObserver>() {
            @Override
            public void notify(HallObserver observer) {
                observer.notifyHall(hall);
            }
        });
    }
}
