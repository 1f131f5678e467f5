/*
 * Fans encoder events out to observers: each of the four methods wraps its arguments in an
 * ObserverNotify and hands it to notifySubject, which calls the matching EncoderObserver method.
 * The parameters are final so that the anonymous classes can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class EncoderSubject extends Subject<EncoderObserver> {

    public EncoderSubject() {
    }

    /**
     * Publishes the raw encoder count unchanged.
     */
    public void notifyEncoder(final int encoder) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver encoderObserver) {
                encoderObserver.notifyEncoder(encoder);
            }
        });
    }

    /**
     * Publishes a length already computed by the server; no scaling happens here.
     */
    public void notifyLength(final float length) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver encoderObserver) {
                encoderObserver.notifyLength(length);
            }
        });

    }

    /**
     * Publishes a height with its type code. The server also uses type 4 to carry a hand-adjusted
     * count.
     */
    public void NotifyHight(final double height, final int type) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver encoderObserver) {
                encoderObserver.NotifyHight(height, type);
            }
        });

    }

    /**
     * Publishes a full position fix, passing all seven values through in the same order.
     */
    public void NotifyPosition(final double latitude, final double longitude, final double height,
                               final int quality, final double heightAnomaly, final int diffTime, final int numSatellites) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver encoderObserver) {
                encoderObserver.NotifyPosition(latitude, longitude, height, quality, heightAnomaly, diffTime, numSatellites);
            }
        });

    }
}
