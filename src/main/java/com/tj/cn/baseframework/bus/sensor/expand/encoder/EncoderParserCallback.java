/*
 * Callback through which a sensor parser pushes encoder counts and GNSS height and position;
 * BDX500Encoder calls height before position for each GGA.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface EncoderParserCallback extends ParserCallback {

    void encoderNotify(int encoder);

    void encoderNotifyHight(double height, int quality);

    void encoderNotifyPosition(double latitude, double longitude, double height, int quality, double hAnomaly, int diffTime, int numSatellites);
}
