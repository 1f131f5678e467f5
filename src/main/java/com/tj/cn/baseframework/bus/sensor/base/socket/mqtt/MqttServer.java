package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;

/**
 * A device on the MQTT broker at the connection's address, signed in with its product id, device
 * name and key (MqttChannel). publish sends a message; subscribe makes the broker's messages on a
 * topic arrive at MqttObserver.messageArrived. While the broker cannot be reached, the device
 * reports CONNECT_FAIL to its device observers and publish returns false.
 */
public class MqttServer extends SensorServer<MqttObserver, MqttSubject> implements MqttParser.MqttParserCallback {

    private static final String TAG = "MqttServer";
    static final int PUBLISH = 12;
    static final int SUBSCRIBE = 13;
    static final int UNSUBSCRIBE = 14;

    private final MqttConnection connection;
    private final SensorDevice device;

    public MqttServer(@NonNull String sensorKey, MqttConnection connection) {
        super(sensorKey, new SubjectFactory<MqttSubject>() {
            @Override
            public MqttSubject create() {
                return new MqttSubject();
            }
        });
        this.connection = connection;
        device = new SensorDevice("MQTT", new AbsCommunication("MQTT", connection, MqttChannel.class), new MqttParser(this));
        registerDevice(device);
    }

    public boolean publish(String topic, String payload) {
        return send(PUBLISH, topic, payload);
    }

    public boolean subscribe(String topic) {
        return send(SUBSCRIBE, topic, null);
    }

    public boolean unSubscribe(String topic) {
        return send(UNSUBSCRIBE, topic, null);
    }

    private boolean send(int method, String topic, String payload) {
        boolean sent = device.blockWrite(new MqttWrapper(method, topic, payload));
        if (!sent) {
            Log.w(TAG, "not connected to " + connection.getAddress() + ", dropped " + topic);
        }
        return sent;
    }

    @Override
    public void messageNotify(String topic, String payload) {
        if (subject != null) {
            subject.messageArrived(topic, payload);
        }
    }

    /**
     * Also replaces the server registered under this key when the device identity changed.
     */
    @Override
    public boolean checkDevice(SensorServer old) {
        if (super.checkDevice(old) || !(old instanceof MqttServer)) {
            return true;
        }
        MqttConnection before = ((MqttServer) old).connection;
        return !same(connection.getProductId(), before.getProductId())
                || !same(connection.getDeviceName(), before.getDeviceName())
                || !same(connection.getDevicePsk(), before.getDevicePsk());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
