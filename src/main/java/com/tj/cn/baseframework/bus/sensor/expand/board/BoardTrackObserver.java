/*
 * Receives the board events that BoardTrackSuject fans out, one method per kind. The set matches
 * NmeaParserCallback, with entityNotify in place of nmeaNotify, plus trackNotify for projected
 * epochs.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * Empty defaults, so subscribers override only the board notifications they need.
 */
public class BoardTrackObserver implements Observer {

    public void trackNotify(BoardTrack track) {

    }

    public void entityNotify(BoardEntity data) {

    }

    public void ggaNotify(GGAEntity ggaEvent, String data) {

    }

    public void vtgNotify(VTGEvent vtgEvent) {

    }

    public void gsvNotify(GSVMapEvent gsvMapEvent) {

    }

    public void gpsTimeNotify(long timeStamp) {

    }

    /**
     * rate is the percent of good frames over the parser's period, and frames is how many lines
     * were counted in it.
     */
    public void rightRate(float rate, int frames) {

    }
}
