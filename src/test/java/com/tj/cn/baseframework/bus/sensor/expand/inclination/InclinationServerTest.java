/*
 * Tests InclinationServer over RS485, first through a TCP peer and a pseudo-terminal, then on CAN
 * with a CPVx proxy as the other node on the bus. The X and Y offsets from ConfigUtil are added to
 * the raw angles, clearZero cancels x and y, and vertical is derived from the corrected x and y.
 * One test answers every serial poll and checks that the sentinel never reports a timeout. The CAN
 * test covers the default strategy, with its NMT start and averaging filter, and strategy 1, whose
 * x and y come negated.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import static com.tj.cn.baseframework.bus.sensor.base.datasource.Peer.await;
import static com.tj.cn.baseframework.bus.sensor.base.datasource.Peer.rtu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cpdevice.cpcomm.common.CPCanFrameRxListener;
import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.Peer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class InclinationServerTest {

    /**
     * Keeps each notification as {x, y, z, vertical}, in arrival order.
     */
    static class Recorder extends InclinationObserver {
        final List<float[]> angles = new CopyOnWriteArrayList<>();

        @Override
        public void notifyAngle(float angleX, float angleY, float angleZ, float vertical) {
            angles.add(new float[]{angleX, angleY, angleZ, vertical});
        }

        /**
         * Throws on an empty list, so callers wait for a reading first.
         */
        float[] last() {
            return angles.get(angles.size() - 1);
        }
    }

    /** The connection SsmNode.initInclinationServer builds (passive). */
    static ConnectionParam param(String address) {
        // Period and sentinel are set here; the serial test below shortens both.
        ConnectionParam param = new ConnectionParam(address);
        param.setActive(false);
        param.setPeriod(10000);
        param.setSentinel(true);
        return param;
    }

    /**
     * 100 × √(tan²x + tan²y). For x 3.5 and y −1.5: tan 3.5° = 0.06116 and tan 1.5° = 0.02619,
     * giving 100 × √0.004427 ≈ 6.653.
     */
    static float vertical(double x, double y) {
        return (float) (100 * Math.sqrt(Math.pow(Math.tan(Math.toRadians(x)), 2) + Math.pow(Math.tan(Math.toRadians(y)), 2)));
    }

    /**
     * Writes into the shared ConfigUtil, so each test sets all five values before building a
     * server.
     */
    static void offsets(String x, String y, boolean filter) {
        ConfigUtil.getInstance().setAngleX(x);
        ConfigUtil.getInstance().setAngleY(y);
        ConfigUtil.getInstance().setFilterAngle(filter);
        ConfigUtil.getInstance().setFilterMax(10);
        ConfigUtil.getInstance().setFilterRadius(5);
    }

    @Test
    public void rs485OverTcpAndSerialGivesAnglesWithOffsetsAndClearZero() throws Exception {
        // x 2.50, y -1.00, z 0.30 in hundredths, high byte first
        byte[] reading = rtu(1, 3, 0x00, 0xFA, 0xFF, 0x9C, 0x00, 0x1E);
        // Offsets are set again each round, so the clearZero of the TCP round does not carry into
        // the serial one.
        for (DeviceTransEnum trans : new DeviceTransEnum[]{DeviceTransEnum.TCP, DeviceTransEnum.SerialPort}) {
            offsets("1.0", "-0.5", false);
            try (Peer peer = trans == DeviceTransEnum.TCP ? Peer.tcpServer() : Peer.pty()) {
                InclinationServer server = new InclinationServer("SSM_INCLINATION", param(peer.address()), trans, 0);
                Recorder recorder = new Recorder();
                server.bindSubject("test", recorder);
                server.start();
                try {
                    peer.connect();
                    // Only the serial round reads the poll before replying.
                    if (trans == DeviceTransEnum.SerialPort) {
                        // the serial line is polled: address 1, function 3, 3 registers from 0
                        assertArrayEquals(new byte[]{1, 3, 0, 0, 0, 3, 0x05, (byte) 0xCB}, peer.read(8, 5000));
                    }
                    peer.send(reading);
                    await(trans + " reading", 5000, () -> recorder.angles.size() == 1);
                    // Raw 2.50 + 1.0 = 3.5 and −1.00 − 0.5 = −1.5; z has no offset and stays 0.3.
                    assertArrayEquals(new float[]{3.5f, -1.5f, 0.3f, vertical(3.5, -1.5)}, recorder.last(), 1e-4f);
                    // After clearZero and one more reading the list must reach three entries. The
                    // last must show x, y and vertical at 0, with z still 0.3.
                    server.clearZero();
                    peer.send(reading);
                    await(trans + " zeroed reading", 5000, () -> recorder.angles.size() == 3);
                    assertArrayEquals(new float[]{0f, 0f, 0.3f, 0f}, recorder.last(), 1e-4f);
                } finally {
                    server.stop();
                }
            }
        }
    }

    @Test
    public void aSerialInclinometerThatAnswersEveryPollStaysConnected() throws Exception {
        // Zero offsets and no filter, so only the connection state matters here.
        offsets("0", "0", false);
        try (Peer peer = Peer.pty()) {
            // polled as often as the sentinel time, as SsmNode does (10 s each; 110 ms here)
            ConnectionParam param = param(peer.address());
            // Polling period and sentinel time are equal, so a device that answers each poll is
            // always within its sentinel window.
            param.setPeriod(110);
            param.setSentinelTime(110);
            InclinationServer server = new InclinationServer("SSM_INCLINATION", param, DeviceTransEnum.SerialPort, 0);
            List<Integer> states = new CopyOnWriteArrayList<>();
            server.bindDeviceObserver("test", new SensorDeviceObserver() {
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    states.add(state.getType());
                }
            });
            server.start();
            try {
                // Fifteen rounds: read each 8-byte poll, then answer it with an all-zero reading.
                for (int i = 0; i < 15; i++) {
                    peer.read(8, 5000);
                    peer.send(rtu(1, 3, 0, 0, 0, 0, 0, 0));
                }
                // Not a single TIMEOUT may appear among the states reported over all rounds.
                assertFalse(states.toString(), states.contains(DeviceStateEnum.TIMEOUT.getType()));
            } finally {
                server.stop();
            }
        }
    }

    @Test
    public void canNodesAreStartedAndReadWithTheFilter() throws Exception {
        // x offset 0.5 with the filter on; y has no offset.
        offsets("0.5", "0", true);
        InclinationServer server = new InclinationServer("SSM_INCLINATION", param("0:125000"), DeviceTransEnum.CAN, 0);
        Recorder recorder = new Recorder();
        server.bindSubject("test", recorder);
        final List<String> sent = new CopyOnWriteArrayList<>();
        // The proxy acts as a second node on the bus and records every frame it receives as
        // "id:[data]".
        CPVxProtocolProxy node = new CPVxProtocolProxy();
        node.setCanFrameRxListener(new CPCanFrameRxListener() {
            @Override
            public void onReceive(int type, int canId, boolean isExFrm, boolean isRmtFrm, int dlc, byte[] data) {
                sent.add(canId + ":" + java.util.Arrays.toString(data));
            }
        });
        node.connect(null, null);
        server.start();
        try {
            // The server's device is keyed "INCLINATION"; frames are sent only once it is
            // connected.
            await("CAN up", 5000, () -> server.getDevice("INCLINATION").getState() == DeviceStateEnum.CONNECTED);
            // node 5 pre-operational heartbeat: the server sends NMT start to node 5
            node.sendCanFrame(0, 0x705, false, false, 1, new byte[]{0x7F});
            // CAN id 0 with data [1, 5] is the CANopen NMT start command for node 5.
            await("NMT start", 5000, () -> sent.contains("0:[1, 5]"));
            // TPDO1 x 1.00 y 2.00, then x 3.00 y 4.00 (low byte first): averaged by the filter
            node.sendCanFrame(0, 0x185, false, false, 6, new byte[]{100, 0, (byte) 200, 0, 0, 0});
            node.sendCanFrame(0, 0x185, false, false, 6, new byte[]{0x2C, 1, (byte) 0x90, 1, 0, 0});
            await("two readings", 5000, () -> recorder.angles.size() == 2);
            // The first reading is only itself: x 1.00 + 0.5 = 1.5. The second is averaged with
            // it: (1 + 3)/2 + 0.5 = 2.5 and (2 + 4)/2 = 3.
            assertArrayEquals(new float[]{1.5f, 2f, 0f, vertical(1.5, 2)}, recorder.angles.get(0), 1e-4f);
            assertArrayEquals(new float[]{2.5f, 3f, 0f, vertical(2.5, 3)}, recorder.angles.get(1), 1e-4f);
            // The first server is stopped before the strategy 1 server opens the same bus address.
            server.stop();

            offsets("0", "0", false);
            // Strategy 1 reuses the recorder, so its readings count from index 2.
            InclinationServer hda = new InclinationServer("SSM_INCLINATION", param("0:125000"), DeviceTransEnum.CAN, 1);
            hda.bindSubject("test", recorder);
            hda.start();
            try {
                await("CAN up", 5000, () -> hda.getDevice("INCLINATION").getState() == DeviceStateEnum.CONNECTED);
                // SDO reply of node 2: x 3.00, y -1.00, z 0.50; HDA436T reports x and y negated
                node.sendCanFrame(0, 0x582, false, false, 8, new byte[]{0x2C, 1, (byte) 0x9C, (byte) 0xFF, 50, 0, 0, 0});
                await("HDA reading", 5000, () -> recorder.angles.size() == 3);
                // 0x012C = 300 and 0xFF9C = −100 give 3.00 and −1.00, reported negated as −3 and
                // 1; 50 gives z 0.5. Vertical uses squares, so the signs do not matter.
                assertArrayEquals(new float[]{-3f, 1f, 0.5f, vertical(3, 1)}, recorder.last(), 1e-4f);
                hda.clearZero();
                node.sendCanFrame(0, 0x582, false, false, 8, new byte[]{0x2C, 1, (byte) 0x9C, (byte) 0xFF, 50, 0, 0, 0});
                // Two more entries arrive after clearZero and the repeated reply, so the wait is
                // for five.
                await("HDA zeroed", 5000, () -> recorder.angles.size() == 5);
                assertEquals(0f, recorder.last()[0], 1e-4f);
                assertEquals(0f, recorder.last()[1], 1e-4f);
            } finally {
                hda.stop();
            }
        } finally {
            server.stop();
            // The proxy is disconnected last, after both servers are stopped.
            node.disconnect();
        }
    }
}
