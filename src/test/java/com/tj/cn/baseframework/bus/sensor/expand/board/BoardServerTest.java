/*
 * Feeds a file of NMEA sentences through BoardServer and checks the tracks and events its observer
 * receives. nmea() builds sentences with valid checksums, and one GGA has its checksum digits
 * overwritten. GNSS corrections set in ConfigUtil shift the projected X, Y and height. The test
 * undoes them before projecting back to latitude and longitude.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BoardServerTest {

    /** One sentence with its checksum and CR LF. */
    public static String nmea(String body) {
        // XOR of every character between $ and *, printed as two upper-case hex digits; a body of
        // "A" gives 0x41, written *41.
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum);
    }

    @Test
    public void nmeaFileGivesProjectedTracks() throws Exception {
        // The checks below subtract 1.5 from X, add 2.5 to Y and expect 0.5 more height, so these
        // corrections are added to the projected values.
        ConfigUtil.getInstance().setGnssCorrectionX("1.5");
        ConfigUtil.getInstance().setGnssCorrectionY("-2.5");
        ConfigUtil.getInstance().setGnssCorrectionZ("0.5");
        // Built with a valid checksum, then its last four characters (the two checksum digits and
        // CR LF) are swapped for "00\r\n".
        String badGga = nmea("GNGGA,023000.60,3000.0000,N,12000.0000,E,4,18,0.7,12.345,M,9.876,M,1.0,0001");
        // ZDA, VTG and GSV come before the first GGA, so the events list starts with time, speed,
        // satellites and the raw GGA, in that order.
        String text = nmea("GNZDA,023000.00,16,12,2026,00,00") + nmea("GNTHS,123.40,A")
                + nmea("GNVTG,10.0,T,,M,2.70,N,5.00,K,D")
                + nmea("GPGSV,2,1,06,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45")
                + nmea("GPGSV,2,2,06,15,10,100,30,16,20,200,")
                + nmea("GNGGA,023000.50,3116.4567,N,12127.6543,E,4,18,0.7,12.345,M,9.876,M,1.0,0001")
                + badGga.substring(0, badGga.length() - 4) + "00\r\n"
                + nmea("GNGGA,023001.00,3116.4567,N,12127.6543,E,5,17,0.7,12.345,M,9.876,M,1.0,0001");
        File file = File.createTempFile("board", ".nmea");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));

        BoardConnection connection = new BoardConnection(Generator.encodeAddress(file.getPath(), 5),
                AltSystemEnum.ELLIPSOID, AntennaEnum.LEFT);
        BoardServer server = new BoardServer("SSM_BOARD", connection, DeviceTransEnum.File);
        final BlockingQueue<BoardTrack> tracks = new LinkedBlockingQueue<>();
        final List<Object> events = new CopyOnWriteArrayList<>();
        server.bindSubject("test", new BoardTrackObserver() {
            @Override
            public void trackNotify(BoardTrack track) {
                tracks.add(track);
            }

            @Override
            public void ggaNotify(GGAEntity ggaEvent, String data) {
                events.add(data);
            }

            @Override
            public void vtgNotify(VTGEvent vtgEvent) {
                events.add(vtgEvent);
            }

            @Override
            public void gsvNotify(GSVMapEvent gsvMapEvent) {
                events.add(gsvMapEvent);
            }

            @Override
            public void gpsTimeNotify(long timeStamp) {
                events.add(timeStamp);
            }
        });
        server.start();
        try {
            // Each poll waits up to 10 s; first comes from the 023000.50 GGA and second from the
            // 023001.00 one.
            BoardTrack first = tracks.poll(10, TimeUnit.SECONDS);
            BoardTrack second = tracks.poll(10, TimeUnit.SECONDS);
            assertNotNull(second);
            // the sentence with the wrong checksum gave no track
            assertEquals(17, second.getSatelliteNumb());
            assertEquals(5, second.getGpsQualityInd1());

            // ddmm.mmmm to degrees: 31 + 16.4567/60 = 31.274278 and 121 + 27.6543/60 = 121.460905.
            double lat = 31 + 16.4567 / 60, lng = 121 + 27.6543 / 60;
            assertEquals(lat, first.getLat1(), 1e-9);
            // Removes the corrections, then projects back; the result is in radians, hence
            // toDegrees.
            double[] blh = Convertor.xyhtoBLH(first.getX1() - 1.5, first.getY1() + 2.5, first.getH1());
            assertEquals(lat, Math.toDegrees(blh[0]), 1e-9);
            assertEquals(lng, Math.toDegrees(blh[1]), 1e-9);
            // With ELLIPSOID, height is altitude plus geoid separation plus the Z correction:
            // 12.345 + 9.876 + 0.5 = 22.721.
            assertEquals(12.345 + 9.876 + 0.5, first.getH1(), 1e-6);
            // The THS heading 123.40 comes out as 33.4, 90 less, with the LEFT antenna set for
            // this connection.
            assertEquals(33.4f, first.getAngle(), 1e-3);
            assertEquals(4, first.getGpsQualityInd1());
            assertEquals(18, first.getSatelliteNumb());
            // Speed is the VTG km/h field (5.00), not the knots field (2.70).
            assertEquals(5.0f, first.getSpeed(), 1e-6);
            // The ZDA date with the GGA time 023000.50: the same second as the time event below,
            // plus 500 ms.
            assertEquals(1797388200500L, first.getTimestamp());

            // The ZDA time 023000.00 gives a whole second, with no milliseconds.
            assertEquals(1797388200000L, events.get(0));
            assertEquals(5.0f, ((VTGEvent) events.get(1)).getSpeedKmh(), 1e-6);
            assertEquals(6, ((GSVMapEvent) events.get(2)).getSatellitesInView());
            assertTrue(((String) events.get(3)).startsWith("$GNGGA,023000.50,"));
        } finally {
            // Stopped in finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
