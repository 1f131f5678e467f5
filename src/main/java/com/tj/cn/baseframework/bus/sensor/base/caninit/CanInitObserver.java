package com.tj.cn.baseframework.bus.sensor.base.caninit;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Empty default, so subscribers override what they need.
 */
public class CanInitObserver implements Observer {

    /**
     * A node's heartbeat: state 0x00 boot-up, 0x04 stopped, 0x05 operational, 0x7F pre-operational.
     */
    public void notifyNodeState(int nodeId, int state) {

    }
}
