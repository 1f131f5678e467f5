package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * What BoardParser reports: each epoch's entity, the sentences it parsed, and the share of good
 * frames over its reporting period.
 */
public interface NmeaParserCallback extends ParserCallback {
    void nmeaNotify(BoardEntity data);

    /** The GGA as parsed and as received (one sentence ending in CR LF). */
    void ggaNotify(GGAEntity ggaEvent, String data);

    void vtgNotify(VTGEvent vtgEvent);

    /** UTC time in ms from a ZDA or RMC sentence. */
    void gpsTimeNotify(long timeStamp);

    void gsvNotify(GSVMapEvent gsvMapEvent);

    /** rate: percent of frames with a good checksum over the last period; frames: how many. */
    void rightRate(float rate, int frames);
}
