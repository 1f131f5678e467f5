/*
 * Hands each guidance track to every bound MouldObserver through Subject's snapshot, so observers
 * may be added or removed while a notification is in progress.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * 导向数据主题
 */
public class MouldSubject extends Subject<MouldObserver> {

    public MouldSubject() {
    }

    /**
     * track is final so the anonymous notifier can capture it; every observer gets the same
     * instance, so one observer's changes are seen by the rest.
     */
    public void mouldTrackNotify(final MouldTrack track) {
        notifySubject(new ObserverNotify<MouldObserver>() {
            @Override
            public void notify(MouldObserver mouldObserver) {
                mouldObserver.mouldTrackNotify(track);
            }
        });
    }
}
