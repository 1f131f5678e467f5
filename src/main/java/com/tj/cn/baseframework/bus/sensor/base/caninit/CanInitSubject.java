/*
 * Relays each node heartbeat from CanInitServer to CanInitObserver subscribers: notifySubject is
 * handed a callback that passes the same node id and state on.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class CanInitSubject extends Subject<CanInitObserver> {

    public void notifyNodeState(final int nodeId, final int state) {
        notifySubject(new ObserverNotify<CanInitObserver>() {
            @Override
            public void notify(CanInitObserver observer) {
                observer.notifyNodeState(nodeId, state);
            }
        });
    }
}
