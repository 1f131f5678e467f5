/*
 * Observer with empty default handlers for encoder count, length, position and height updates; a
 * subclass overrides only those it needs.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.Observer;

public class EncoderObserver implements Observer {

    public void notifyEncoder(int encoder) {

    }

    public void notifyLength(float length) {

    }

    public void NotifyPosition(double lat, double lng, double alt, int quality, double hAnomal, int diffTime, int NumSatellites) {

    }

    public void NotifyHight(double h,int quality) {

    }
}
