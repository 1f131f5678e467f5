/*
 * Publishes flow meter readings by handing notifySubject a callback that forwards the captured
 * flow and total to an observer's notifyFlow.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class FlowMeterSubject extends Subject<FlowMeterObserver> {

    public void notifyFlow(final float flow, final float total) {
        notifySubject(new ObserverNotify<FlowMeterObserver>() {
            @Override
            public void notify(FlowMeterObserver observer) {
                observer.notifyFlow(flow, total);
            }
        });
    }
}
