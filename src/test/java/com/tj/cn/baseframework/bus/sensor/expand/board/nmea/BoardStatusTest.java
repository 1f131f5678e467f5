package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServerTest;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.BDX500Encoder;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderParserCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BoardStatusTest {

    /** BDX500Encoder stores the count with setNbSat and reads it with getNumSatellites. */
    @Test
    public void encoderGgaReportsSatellitesAndAnomaly() {
        final double[] got = new double[2];
        BDX500Encoder encoder = new BDX500Encoder(1, new EncoderParserCallback() {
            @Override
            public void encoderNotify(int encoder) {
            }

            @Override
            public void encoderNotifyHight(double hAnomal, int quality) {
            }

            @Override
            public void encoderNotifyPosition(double lat, double lng, double alt, int quality, double hAnomaly, int diffTime, int numSatellites) {
                got[0] = numSatellites;
                got[1] = hAnomaly;
            }
        });
        String gga = BoardServerTest.nmea("GNGGA,023000.50,3116.4567,N,12127.6543,E,4,18,0.7,12.345,M,9.876,M,1.0,0001");
        encoder.parserFrame(new ByteWrapper(gga.getBytes(StandardCharsets.US_ASCII)));
        assertEquals(18, got[0], 0);
        assertEquals(9.876, got[1], 1e-6);
    }
}
