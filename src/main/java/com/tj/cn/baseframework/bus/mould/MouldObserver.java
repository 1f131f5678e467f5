/*
 * Receives guidance tracks; the empty default lets a subclass override mouldTrackNotify only where
 * it needs the data.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 导向数据观察者
 */
public class MouldObserver implements Observer {

    public void mouldTrackNotify(MouldTrack track) {

    }
}
