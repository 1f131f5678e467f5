/*
 * Forwards one process record to the subject's observers through notifySubject in two ways:
 * processTrack calls ownerTrackNotify for records to keep, and displayTrack calls
 * ownerTrackDisplay for records to show.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 过程数据主题
 */
public class ProcessTrackSubject extends Subject<ProcessTrackObserver> {

    public ProcessTrackSubject() {
    }

    /**
     * The track is final so the anonymous notifier can capture it; the same object is handed to
     * each observer.
     */
    public void processTrack(final PilingProcessModel track) {
        notifySubject(new ObserverNotify<ProcessTrackObserver>() {
            @Override
            public void notify(ProcessTrackObserver observer) {
                observer.ownerTrackNotify(track);
            }
        });
    }

    public void displayTrack(final PilingProcessModel track) {
        notifySubject(new ObserverNotify<ProcessTrackObserver>() {
            @Override
            public void notify(ProcessTrackObserver observer) {
                observer.ownerTrackDisplay(track);
            }
        });
    }
}
