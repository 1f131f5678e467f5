/*
 * Sends correction data end to end through the bridges SsmNode registers, using a local
 * NtripCaster as the source, TCP sinks as radio, data link and encoder, and a file-backed board
 * that supplies GGA. A test registers the sinks and the board first, then the bridges, and waits
 * for the sink devices to connect. Only then does it register the correction source, so caster
 * data meets sinks that are already connected. Each sink must receive the first 2048 bytes of RTCM
 * unchanged, and the board's GGA line must reach the caster. tearDown unregisters every key and
 * closes the caster, because registered servers hold sockets.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServerTest;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffANTOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;
import com.tj.cn.baseframework.bus.sensor.expand.trans.TransServer;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ntrip.NtripCaster;

/**
 * Corrections through the bridges SsmNode registers: caster stand-in to radio, data link and
 * encoder board (TCP peers here), the board's GGA back to the caster.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectionBridgeTest {
    /**
     * Filled from a Random seeded with 7, so every run sends the same 3000 bytes and failures can
     * be reproduced.
     */
    private static final byte[] RTCM = new byte[3000];
    /**
     * Every server key a test may register; tearDown unregisters all of them, including keys a
     * test never used.
     */
    private static final String[] KEYS = {"SSM_BOARD", "SSM_RADIO", "SSM_TRANS", "SSM_ENCODER", "SSM_CROS", "SSM_SDKCORS"};

    static {
        new Random(7).nextBytes(RTCM);
    }

    private final TestNode node = new TestNode();
    private NtripCaster caster;

    /**
     * A SensorNode with empty open and close hooks, so the only servers present are the ones a
     * test registers.
     */
    static class TestNode extends SensorNode {
        @Override
        public void openSensors() {
        }

        @Override
        public void closeSenrsors() {
        }
    }

    /** A radio, data link or encoder board on TCP: keeps what is written to it. */
    static class Sink extends Thread {
        final ServerSocket server;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Sink() throws Exception {
            // Port 0 picks a free loopback port. The thread starts in the constructor, so it is
            // already accepting when param() hands out the address. Daemon, so a blocked accept
            // never delays JVM exit.
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            // Serves exactly one connection and appends all bytes read until end of stream; a
            // second client would never be accepted.
            try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // The test thread copies received through bytes() while this thread writes, so
                    // both lock the stream itself.
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                }
            } catch (Exception ignored) {
                // closed
            }
        }

        byte[] bytes() {
            synchronized (received) {
                return received.toByteArray();
            }
        }

        ConnectionParam param() {
            return new ConnectionParam(Generator.encodeAddress("127.0.0.1", server.getLocalPort()));
        }
    }

    @After
    public void tearDown() throws Exception {
        for (String key : KEYS) node.unRegister(key);
        if (caster != null) caster.close();
    }

    @Test
    public void crosCorrectionsFlowBothWays() throws Exception {
        corrections(false);
    }

    @Test
    public void sdkCorsCorrectionsFlowBothWays() throws Exception {
        corrections(true);
    }

    /**
     * The caster accepts only user rover with password secret, and both sources log in with wrong.
     */
    @Test
    public void wrongPasswordGivesNoDataAndSaysSo() throws Exception {
        caster = new NtripCaster(0, Collections.singletonMap("rover", "secret"), RTCM, "MP");
        Sink radio = new Sink();
        node.register(new RadioServer("SSM_RADIO", radio.param(), DeviceTransEnum.TCP));
        // Both bridge sets are registered, so each source has a path to the radio.
        bridges(false);
        bridges(true);
        await(connected("SSM_RADIO", "RADIO"));
        node.register(source(false, "wrong"));
        node.register(source(true, "wrong"));
        // Waits up to 10 s for both sources to report CONNECT_FAIL.
        await(() -> state("SSM_CROS", "NTRIP") == DeviceStateEnum.CONNECT_FAIL
                && state("SSM_SDKCORS", "SDKCORS") == DeviceStateEnum.CONNECT_FAIL);
        // Waits 1.5 s more so the check shows that the failed state persists and that no bytes
        // reached the radio in that time.
        Thread.sleep(1500);
        assertEquals(DeviceStateEnum.CONNECT_FAIL, state("SSM_CROS", "NTRIP"));
        assertEquals(0, radio.bytes().length);
    }

    private void corrections(boolean sdk) throws Exception {
        caster = new NtripCaster(0, Collections.singletonMap("rover", "secret"), RTCM, "MP");
        Sink radio = new Sink();
        Sink trans = new Sink();
        Sink encoder = new Sink();
        node.register(new RadioServer("SSM_RADIO", radio.param(), DeviceTransEnum.TCP));
        node.register(new TransServer("SSM_TRANS", trans.param(), DeviceTransEnum.TCP));
        // The TCP sinks and the board are registered before the bridges that address them.
        node.register(new EncoderServer("SSM_ENCODER", encoder.param(), DeviceTransEnum.TCP, 3, 1));
        node.register(board());
        bridges(sdk);
        // The source is registered only after all three sinks are CONNECTED, so none of them
        // misses the opening bytes.
        await(() -> connected("SSM_RADIO", "RADIO").getAsBoolean() && connected("SSM_TRANS", "TRANS").getAsBoolean()
                && connected("SSM_ENCODER", "ENCODER").getAsBoolean());
        node.register(source(sdk, "secret"));

        // Only the CROS path has a bridge to SSM_TRANS. With sdk the data link is left out here,
        // and the end of the test checks that it stayed empty.
        Sink[] sinks = sdk ? new Sink[]{radio, encoder} : new Sink[]{radio, trans, encoder};
        for (Sink sink : sinks) {
            // Only the first 2048 of the 3000 bytes are required, and that prefix must match byte
            // for byte.
            await(() -> sink.bytes().length >= 2048);
            assertArrayEquals(Arrays.copyOf(RTCM, 2048), Arrays.copyOf(sink.bytes(), 2048));
        }
        // The board's GGA must travel through the input bridge back to the caster, which queues
        // the lines it receives. A null after 10 s fails the check that follows.
        String gga = caster.getGgaLines().poll(10, TimeUnit.SECONDS);
        assertTrue(gga, gga.startsWith("$GNGGA,023000.50,3116.4567,N"));
        if (sdk) assertEquals(0, trans.bytes().length);
    }

    private BoardServer board() throws Exception {
        // A temp file holding one GGA sentence from BoardServerTest.nmea, read by the board over a
        // File connection; 20 is passed alongside the path.
        File file = File.createTempFile("gga", ".nmea");
        String gga = BoardServerTest.nmea("GNGGA,023000.50,3116.4567,N,12127.6543,E,4,18,0.7,12.345,M,9.876,M,1.0,0001");
        Files.write(file.toPath(), gga.getBytes(StandardCharsets.US_ASCII));
        BoardConnection connection = new BoardConnection(Generator.encodeAddress(file.getPath(), 20),
                AltSystemEnum.ALTITUDE, AntennaEnum.BEHIND);
        return new BoardServer("SSM_BOARD", connection, DeviceTransEnum.File);
    }

    /** The correction source as SsmNode builds it, logging in to the caster with password pwd. */
    private com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer source(boolean sdk, String pwd) {
        // The caster was started on port 0, so its real port is read back here.
        String address = Generator.encodeAddress("127.0.0.1", caster.getPort());
        if (sdk) {
            SdkCorsParam param = new SdkCorsParam(address);
            param.setMountpoint("MP");
            param.setAk("rover");
            param.setAs(pwd);
            return new SdkCorsServer("SSM_SDKCORS", param, DeviceTransEnum.TCP);
        }
        NtripParam ntripParam = new NtripParam();
        ntripParam.setUserId("rover");
        ntripParam.setPwd(pwd);
        ntripParam.setMountpoint("MP");
        CrosServer cros = new CrosServer("SSM_CROS");
        cros.setNtripDevice(new ConnectionParam(address), ntripParam);
        return cros;
    }

    /** The bridges of SsmNode.initServiceBridge for one source. */
    private void bridges(boolean sdk) {
        // A bridge address is a server key plus a device name; encodeBridges joins a from address
        // and a to address. Here board-to-src carries GGA into the source, and src-to-radio or
        // src-to-encoder carries corrections out.
        String board = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
        String src = sdk ? Generator.encodeBridgeAddress("SSM_SDKCORS", "SDKCORS") : Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
        String radio = Generator.encodeBridges(src, Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
        String encoder = Generator.encodeBridges(src, Generator.encodeBridgeAddress("SSM_ENCODER", "ENCODER"));
        // The CROS path gets four bridges, including DiffTransBridge to the data link. The SDK
        // path gets three, none of them to SSM_TRANS.
        SensorSeverBridge[] bridges = sdk
                ? new SensorSeverBridge[]{new DiffSDKInputBridge(Generator.encodeBridges(board, src)),
                new DiffSDKOutputBridge(radio), new DiffANTOutputBridge(encoder)}
                : new SensorSeverBridge[]{new NetDiffInputBridge(Generator.encodeBridges(board, src)),
                new NetDiffOutputBridge(radio), new NetANTOutputBridge(encoder),
                new DiffTransBridge(Generator.encodeBridges(src, Generator.encodeBridgeAddress("SSM_TRANS", "TRANS")))};
        for (SensorSeverBridge bridge : bridges) node.registerBridge(bridge);
    }

    private DeviceStateEnum state(String server, String device) {
        // Returns null when the server is not registered or lacks the device, so a wait on state
        // just keeps polling.
        SensorDevice d = node.get(server) == null ? null : node.get(server).getDevice(device);
        return d == null ? null : d.getState();
    }

    private BooleanSupplier connected(String server, String device) {
        return () -> state(server, device) == DeviceStateEnum.CONNECTED;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with "timed out" once 10 seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
