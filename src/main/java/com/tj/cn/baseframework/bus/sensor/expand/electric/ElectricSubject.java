/*
 * Publishes drill motor current readings by handing notifySubject a callback that forwards the
 * captured value to an observer's notifyElectric.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class ElectricSubject extends Subject<ElectricObserver> {

    public void notifyElectric(final float electric) {
        notifySubject(new ObserverNotify<ElectricObserver>() {
            @Override
            public void notify(ElectricObserver observer) {
                observer.notifyElectric(electric);
            }
        });
    }
}
