/*
 * Turns each board event into a call on every bound BoardTrackObserver. Each notify method wraps
 * its arguments in an anonymous ObserverNotify and hands it to Subject.notifySubject, which
 * applies it to the observers. The arguments are final so that the anonymous classes can capture
 * them. Every observer receives the same object instance, so an observer that changes a mutable
 * argument changes what the observers called after it see.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * Fans each board event out to every bound BoardTrackObserver.
 */
public class BoardTrackSuject extends Subject<BoardTrackObserver> {

    /**
     * Observers receive this exact BoardTrack; BoardTrack.clone gives a copy that is independent
     * of it.
     */
    public void notifyBoardTrack(final BoardTrack track) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.trackNotify(track);
            }
        });
    }

    public void notifyBoardEntity(final BoardEntity data) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.entityNotify(data);
            }
        });
    }

    /**
     * data is the sentence text paired with the parsed entity, as NmeaParserCallback defines it:
     * one GGA sentence ending in CR LF.
     */
    public void notifyGga(final GGAEntity ggaEvent, final String data) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.ggaNotify(ggaEvent, data);
            }
        });
    }

    public void notifyVtg(final VTGEvent vtgEvent) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.vtgNotify(vtgEvent);
            }
        });
    }

    /**
     * The GSVMapEvent is passed through as given, keyed by talker, with each system's satellites
     * and its in-view count.
     */
    public void notifyGsv(final GSVMapEvent gsvMapEvent) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gsvNotify(gsvMapEvent);
            }
        });
    }

    public void notifyGpsTime(final long timeStamp) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gpsTimeNotify(timeStamp);
            }
        });
    }

    /**
     * Broadcasts like the other methods despite its name. rate is a percentage from 0 to 100 and
     * frames is the size of the window behind it.
     */
    public void rightRate(final float rate, final int frames) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.rightRate(rate, frames);
            }
        });
    }
}
