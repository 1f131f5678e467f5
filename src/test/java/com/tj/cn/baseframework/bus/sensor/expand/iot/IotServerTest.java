/*
 * Checks the IoT server that SsmNode builds against a local MQTT broker. Two cases are covered:
 * each upload must be published as a JSON envelope on its own topic, and an unreachable broker
 * must show up as a CONNECT_FAIL device state rather than an exception. The helper iot writes the
 * shared settings, rebuilds SSM_IOT and binds an observer that releases a latch once the MQTT
 * device reaches the wanted state. Each test unregisters SSM_IOT at the end so the shared node
 * does not carry the server into the next test.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.SsmNodeTest;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Needs the mosquitto broker on 127.0.0.1:1883 (.ci/run starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class IotServerTest {

    /**
     * Unique per run, so runs sharing the broker neither take over each other's client nor read
     * each other's uploads.
     */
    static final String DEVICE = "D-" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Settings are written before initIotServer so the new server is built from them. The latch is
     * released either by a later state notification or, below, by a state already reached at bind
     * time.
     */
    static IotServer iot(int port, final CountDownLatch reached, final DeviceStateEnum state) {
        ConfigUtil c = SsmNodeTest.closedSettings();
        c.setIotTrans(DeviceTransEnum.TCP);
        c.setIotSerial("127.0.0.1", port);
        c.setIotProductId("P1");
        c.setIotDeviceName(DEVICE);
        c.setIotDevicePsk("secret");
        SsmNode ssm = SsmNodeTest.ssm();
        // Drops any SSM_IOT left by an earlier test before initIotServer registers a new one from
        // the settings above.
        ssm.unRegister("SSM_IOT");
        ssm.initIotServer();
        IotServer server = (IotServer) ssm.get("SSM_IOT");
        server.bindDeviceObserver("test", new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState deviceState) {
                // Compares by type, so every notification of that type counts down; extra
                // countDowns on a latch of 1 have no effect.
                if (deviceState.getType() == state.getType()) {
                    reached.countDown();
                }
            }
        });
        // Covers a state reached before the observer was bound, which the observer would never
        // report. If both paths fire, the second countDown is harmless.
        if (server.getDevice("MQTT").getState() == state) {
            reached.countDown();
        }
        return server;
    }

    @Test
    public void uploadsPublishTheEnvelopeOnTheirTopics() throws Exception {
        // Keyed by topic, so a second message on one topic replaces the first but still counts
        // down the latch.
        final Map<String, String> received = new ConcurrentHashMap<>();
        // One message is expected for each of the four upload calls below.
        final CountDownLatch four = new CountDownLatch(4);
        MqttClient subscriber = new MqttClient("tcp://127.0.0.1:1883", "sub-" + DEVICE, new MemoryPersistence());
        subscriber.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                String payload = new String(message.getPayload());
                // Only envelopes naming this run's DEVICE count, so other traffic on the shared
                // broker is ignored.
                if (payload.contains("\"devicename\":\"" + DEVICE + "\"")) {
                    received.put(topic, payload);
                    four.countDown();
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        subscriber.connect();
        // Subscribes before any upload so no publish is missed; thing/# matches every topic under
        // thing, at QoS 1.
        subscriber.subscribe("thing/#", 1);
        try {
            // The envelope check below expects productkey P1, the value set here.
            SysOperator.setDeviceName(DEVICE);
            SysOperator.setProductKey("P1");
            CountDownLatch connected = new CountDownLatch(1);
            IotServer server = iot(1883, connected, DeviceStateEnum.CONNECTED);
            // Uploads start only after the device reports CONNECTED, so they are not sent to a
            // disconnected client.
            assertTrue(connected.await(10, TimeUnit.SECONDS));
            ReqPilingDataBean piling = new ReqPilingDataBean();
            piling.setPileName("SI1-1-1");
            piling.setDepth(2.5f);
            server.uploadPiling(piling);
            server.UploadPileResult(new ReqResultDataBean());
            server.UploadLocation(new ReqLocationDataBean());
            server.UploadMonitor(new ConcurrentHashMap<String, ConcurrentHashMap<String, Object>>());
            assertTrue(four.await(10, TimeUnit.SECONDS));
            for (Map.Entry<String, String> message : received.entrySet()) {
                JsonObject envelope = new Gson().fromJson(message.getValue(), JsonObject.class);
                // Each envelope repeats its own topic in method, so the topic key and the method
                // field must match.
                assertEquals(message.getKey(), envelope.get("method").getAsString());
                assertEquals("P1", envelope.get("productkey").getAsString());
            }
            // params is JSON text inside the envelope, so it is parsed twice: first the envelope,
            // then its params string. The piling fields appear as PileName and Depth.
            JsonObject params = new Gson().fromJson(new Gson().fromJson(received.get("thing/event/property/post"),
                    JsonObject.class).get("params").getAsString(), JsonObject.class);
            assertEquals("SI1-1-1", params.get("PileName").getAsString());
            // A delta of 0 is enough because 2.5 is exact in float.
            assertEquals(2.5f, params.get("Depth").getAsFloat(), 0f);
        } finally {
            subscriber.disconnect();
            subscriber.close();
            SsmNodeTest.ssm().unRegister("SSM_IOT");
        }
    }

    @Test
    public void aMissingBrokerIsReportedNotThrown() throws Exception {
        int deadPort;
        // Binds a free loopback port and closes it at once, so a connection to that port should be
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = socket.getLocalPort();
        }
        CountDownLatch failed = new CountDownLatch(1);
        IotServer server = iot(deadPort, failed, DeviceStateEnum.CONNECT_FAIL);
        // Uploading with no broker must not throw. The test passes only if CONNECT_FAIL is seen
        // within 15 seconds.
        server.uploadPiling(new ReqPilingDataBean());
        assertTrue(failed.await(15, TimeUnit.SECONDS));
        SsmNodeTest.ssm().unRegister("SSM_IOT");
    }
}
