/*
 * Runs EncoderServer over each transport and each decoding strategy and checks what its observer
 * hears. A file of GGA sentences must give height and position events. RTU replies must give a
 * count, and after clearZero a length scaled by the encoder unit in ConfigUtil. Recorder turns
 * each callback into text so the order of events can be asserted. Peer plays the far end: a
 * listener for TCP, a client for TCPSERVER and a pseudo-terminal for the serial port.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import static com.tj.cn.baseframework.bus.sensor.base.datasource.Peer.await;
import static com.tj.cn.baseframework.bus.sensor.base.datasource.Peer.rtu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.Peer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class EncoderServerTest {

    /** What the subject published, as text. */
    static class Recorder extends EncoderObserver {
        /**
         * Callbacks arrive on the server's threads while the test thread reads, hence a
         * copy-on-write list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void notifyEncoder(int encoder) {
            events.add("count " + encoder);
        }

        @Override
        public void notifyLength(float length) {
            events.add("length " + length);
        }

        @Override
        public void NotifyHight(double h, int quality) {
            events.add("height " + h + " q" + quality);
        }

        @Override
        public void NotifyPosition(double lat, double lng, double alt, int quality, double hAnomal, int diffTime, int sats) {
            // Fixed decimals (6 for lat and lng, 3 for altitude) so the position text compares
            // exactly.
            events.add(String.format("position %.6f %.6f %.3f q%d sats%d", lat, lng, alt, quality, sats));
        }
    }

    /** The connection SsmNode.initEncoderServer builds. */
    static ConnectionParam param(String address) {
        ConnectionParam param = new ConnectionParam(address);
        param.setActive(false);
        param.setSentinel(true);
        param.setSentinelTime(10000);
        param.setHex(false);
        return param;
    }

    /** A sentence with its checksum, or with a wrong one when flip is 1. */
    static String gga(String body, int flip) {
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        // flip 1 toggles the lowest bit, so 0x4A would be written as 4B and the checksum no longer
        // matches; flip 0 leaves it valid.
        return String.format("$%s*%02X\r\n", body, sum ^ flip);
    }

    /**
     * Latitude 39 + 58.1234/60 = 39.968723 and longitude 116 + 20.5678/60 = 116.342797, with
     * quality 4, 12 satellites and altitude 45.120.
     */
    static final String GGA = "GPGGA,081530.00,3958.1234,N,11620.5678,E,4,12,0.9,45.120,M,-8.5,M,1.0,0001";

    /** A reply carrying count for each RTU strategy (0 BTM, 1 JFS, 2 AT). */
    static byte[] reply(int strategy, int count) {
        // rtu casts each int to a byte, so each shift picks one byte. For count 1000 (0x3E8),
        // strategy 0 sends 00 00 03 E8, strategy 1 sends 03 E8 00 00 (low word first), and others
        // send only 03 E8 with function 4.
        switch (strategy) {
            case 0:
                return rtu(1, 3, count >>> 24, count >>> 16, count >>> 8, count);
            case 1:
                return rtu(1, 3, count >>> 8, count, count >>> 24, count >>> 16);
            // Covers strategy 2 and any other value.
            default:
                return rtu(1, 4, count >>> 8, count);
        }
    }

    @Test
    public void fileReplaysGgaIntoHeightAndPosition() throws Exception {
        File file = File.createTempFile("gga", ".txt");
        Files.write(file.toPath(), (gga(GGA, 0) + gga(GGA.replace("45.120", "99.999"), 1)
                + gga(GGA.replace("45.120", "46.500"), 0)).getBytes(StandardCharsets.US_ASCII));
        EncoderServer server = new EncoderServer("SSM_ENCODER", param(file.getAbsolutePath() + ":10"), DeviceTransEnum.File, 0, 1);
        Recorder recorder = new Recorder();
        server.bindSubject("test", recorder);
        server.start();
        try {
            // Waits for the third sentence. The second has a wrong checksum, so it must add
            // nothing in between.
            await("second sentence", 5000, () -> recorder.events.contains("height 46.5 q4"));
            // Each valid sentence gives its height first, then its position.
            assertEquals("height 45.12 q4", recorder.events.get(0));
            assertEquals("position 39.968723 116.342797 45.120 q4 sats12", recorder.events.get(1));
            assertEquals("height 46.5 q4", recorder.events.get(2));
            assertFalse(recorder.events.toString(), recorder.events.toString().contains("99.999"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void everyTransportAndStrategyGivesCountAndLength() throws Exception {
        // The unit is shared config, so the lengths below are counts times 0.5.
        ConfigUtil.getInstance().setEncoderUnit(0.5f);
        DeviceTransEnum[] transports = {DeviceTransEnum.TCP, DeviceTransEnum.TCPSERVER, DeviceTransEnum.SerialPort};
        for (DeviceTransEnum trans : transports) {
            for (int strategy = 0; strategy < 4; strategy++) {
                // Reset every round, so each round starts from the same base before its clearZero.
                ConfigUtil.getInstance().setEncoderBase(0f);
                // TCP means the server is a client, so the peer listens. For TCPSERVER the peer
                // connects in, and the serial port gets a pseudo-terminal.
                try (Peer peer = trans == DeviceTransEnum.TCP ? Peer.tcpServer()
                        : trans == DeviceTransEnum.TCPSERVER ? Peer.tcpClient() : Peer.pty()) {
                    EncoderServer server = new EncoderServer("SSM_ENCODER", param(peer.address()), trans, strategy, 1);
                    Recorder recorder = new Recorder();
                    server.bindSubject("test", recorder);
                    server.start();
                    String label = trans + " strategy " + strategy;
                    try {
                        peer.connect();
                        // Strategy 3 reads GGA text, not RTU. continue still runs the finally and
                        // closes the peer before the next round.
                        if (strategy == 3) {
                            peer.send(gga(GGA, 0).getBytes(StandardCharsets.US_ASCII));
                            await(label, 5000, () -> recorder.events.contains("height 45.12 q4"));
                            continue;
                        }
                        byte[] frame = reply(strategy, 1000);
                        // split across two writes: the device must join them into one frame
                        peer.send(java.util.Arrays.copyOf(frame, 4));
                        Thread.sleep(30);
                        peer.send(java.util.Arrays.copyOfRange(frame, 4, frame.length));
                        await(label, 5000, () -> recorder.events.contains("count 1000"));
                        // Zeroes at the current count, so the next count, 1010, gives a length of
                        // (1010 − 1000) × 0.5 = 5.0.
                        server.clearZero();
                        peer.send(reply(strategy, 1010));
                        // the length follows its count: wait for both
                        await(label, 5000, () -> recorder.events.indexOf("count 1010") >= 0
                                && recorder.events.size() > recorder.events.indexOf("count 1010") + 1);
                        // The length must directly follow its count in the event list.
                        assertEquals(label, "length 5.0", recorder.events.get(recorder.events.indexOf("count 1010") + 1));
                    } finally {
                        server.stop();
                    }
                }
            }
        }
    }
}
