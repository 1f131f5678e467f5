/*
 * Publishes drag pump current readings by handing notifySubject a callback that forwards the
 * captured value to an observer's notifyDragPump.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class DragPumpSubject extends Subject<DragPumpObserver> {

    public void notifyDragPump(final float electric) {
        notifySubject(new ObserverNotify<DragPumpObserver>() {
            @Override
            public void notify(DragPumpObserver observer) {
                observer.notifyDragPump(electric);
            }
        });
    }
}
