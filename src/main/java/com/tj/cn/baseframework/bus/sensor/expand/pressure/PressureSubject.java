/*
 * Publishes pressure gauge readings by handing notifySubject a callback that forwards the captured
 * value to an observer's notifyPressure.
 */
package com.tj.cn.baseframework.bus.sensor.expand.pressure;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class PressureSubject extends Subject<PressureObserver> {

    public void notifyPressure(final float pressure) {
        notifySubject(new ObserverNotify<PressureObserver>() {
            @Override
            public void notify(PressureObserver observer) {
                observer.notifyPressure(pressure);
            }
        });
    }
}
