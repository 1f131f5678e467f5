/*
 * Exercises SensorNode's own bookkeeping through TestNode, whose open and close do nothing, so
 * only register, unRegister, registerBridge and isOccuption act. The first test lets a device's
 * sentinel fire against a silent TCP peer and waits for it to reconnect. It then checks which
 * addresses count as taken. The second checks three things: registering an equal server keeps the
 * old one, a changed one replaces it, and the bridge's source observer is unbound and bound again
 * in step.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import static com.tj.cn.baseframework.bus.sensor.base.datasource.Peer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DefaultSensorParser;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SensorNodeTest {

    /**
     * Empty open and close, so nothing but the register calls in each test changes the node.
     */
    static class TestNode extends SensorNode {
        @Override
        public void openSensors() {
        }

        @Override
        public void closeSenrsors() {
        }
    }

    /**
     * Builds a server holding one device on a TCP client with the default parser; deviceKey is
     * also the key getDevice looks up.
     */
    static SensorServer server(String key, String deviceKey, ConnectionParam param) {
        SensorServer server = new SensorServer(key);
        server.registerDevice(new SensorDevice(deviceKey, new ImpTcpClient(deviceKey, param), new DefaultSensorParser()));
        return server;
    }

    @Test
    public void silentSourceIsReconnectedAndAddressIsTaken() throws Exception {
        TestNode node = new TestNode();
        try (Peer peer = Peer.tcpServer()) {
            ConnectionParam param = new ConnectionParam(peer.address());
            // The peer never sends, so with a 300 ms sentinel the device must report TIMEOUT and
            // then connect again.
            param.setSentinel(true);
            param.setSentinelTime(300);
            SensorServer server = server("SSM_X", "X", param);
            // Observer callbacks run on the device's threads while the test thread reads the list,
            // hence a copy-on-write list.
            final List<Integer> states = new CopyOnWriteArrayList<>();
            server.bindDeviceObserver("test", new SensorDeviceObserver() {
                @Override
                public void deviceStateNotify(SensorDeviceState state) {
                    states.add(state.getType());
                }
            });
            node.register(server);
            // accept waits at most 5 s, so this relies on register having started the client
            // connecting.
            peer.connect();
            await("timeout", 5000, () -> states.contains(DeviceStateEnum.TIMEOUT.getType()));
            // Accepts the new connection first and only then closes the old socket.
            peer.reconnected();
            // An index above 0 means a CONNECTED state came after the first one, so the reconnect
            // happened.
            await("reconnect", 5000, () -> states.lastIndexOf(DeviceStateEnum.CONNECTED.getType()) > 0);
            assertEquals(DeviceStateEnum.CONNECTED.getType(), (int) states.get(0));

            // X holds the peer's address, so key Y asking for it is refused. X itself is not, nor
            // is an unused address; after X is removed, the address is free.
            assertTrue(node.isOccuption(peer.address(), "Y"));
            assertFalse(node.isOccuption(peer.address(), "X"));
            assertFalse(node.isOccuption("127.0.0.1:1", "Y"));
            node.unRegister("SSM_X");
            assertFalse(node.isOccuption(peer.address(), "Y"));
        }
    }

    @Test
    public void registerReplacesOnlyChangedServersAndRebindsBridges() throws Exception {
        TestNode node = new TestNode();
        final List<String> bound = new CopyOnWriteArrayList<>();
        // The bridge key names SSM_A device A as source and SSM_B device B as destination, in that
        // order.
        String key = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_A", "A"), Generator.encodeBridgeAddress("SSM_B", "B"));
        // Records each bind and unbind call as text, so the order of calls can be compared as one
        // string.
        node.registerBridge(new SensorSeverBridge(key) {
            public void bindSrcObserver(SensorServer server) { bound.add("src " + server.getSensorKey()); }
            public void bindDstObserver(SensorServer server) { bound.add("dst " + server.getSensorKey()); }
            public void unBindSrcObserver(SensorServer server) { bound.add("-src " + server.getSensorKey()); }
            public void unBindDstObserver(SensorServer server) { bound.add("-dst " + server.getSensorKey()); }
        });
        SensorServer first = server("SSM_A", "A", new ConnectionParam("127.0.0.1:1"));
        node.register(first);
        // Same key and same address: the node keeps the first instance, as the assertSame below
        // shows.
        node.register(server("SSM_A", "A", new ConnectionParam("127.0.0.1:1")));
        assertSame(first, node.get("SSM_A"));
        SensorServer moved = server("SSM_A", "A", new ConnectionParam("127.0.0.1:2"));
        // A changed address replaces the server, and the replaced server's device ends
        // DISCONNECTED.
        node.register(moved);
        assertSame(moved, node.get("SSM_A"));
        assertEquals(DeviceStateEnum.DISCONNECTED, first.getDevice("A").getState());
        node.register(server("SSM_B", "B", new ConnectionParam("127.0.0.1:3")));
        // Trace: src when A first arrives; nothing for the equal A; unbind then bind src for the
        // moved A; dst when B arrives.
        assertEquals("[src SSM_A, -src SSM_A, src SSM_A, dst SSM_B]", bound.toString());
        node.unRegister("SSM_A");
        node.unRegister("SSM_B");
    }
}
