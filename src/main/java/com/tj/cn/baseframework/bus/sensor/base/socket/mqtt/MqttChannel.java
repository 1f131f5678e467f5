/*
 * Carries framework messages over MQTT with the Eclipse Paho client. beforeConnect must run first:
 * it expects the ConnectionParam to be an MqttConnection, signs product id, device name and device
 * key into client id, user name and password, and builds the client and options; process then
 * connects. Incoming messages, lost links and finished deliveries reach the channel through the
 * shared callback, while send maps each MqttWrapper's method onto publish, subscribe or
 * unsubscribe.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.RequiresApi;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.SignInfo;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign.TJKJSign;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.MqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttChannel extends TransChannel {

    private static final String TAG = "MqttChannel";

    private MqttConnection connection;
    private MqttClient mqttClient;
    private MqttConnectOptions mqttConnectOptions;
    private String host;
    private int qos;

    /**
     * Callback实现，监听网络状态和消息事件
     */
    private org.eclipse.paho.client.mqttv3.MqttCallback callback = new org.eclipse.paho.client.mqttv3.MqttCallback() {

        // Automatic reconnect is off in the options, so the Paho client itself does not restore
        // the link after this.
        @Override
        public void connectionLost(Throwable throwable) {
            System.out.println("MQTT断开连接-connectionLost");
            onDisconnect();
        }

        @Override
        public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
            System.out.println("MQTT收到消息");
            Log.i(TAG, "MQTT收到消息");
            ResponseMqttWrapper wrapper = new ResponseMqttWrapper();
            wrapper.setTag(topic);
            // The topic goes into the tag and the payload is decoded with the platform default
            // charset, while publish encodes with UTF-8.
            wrapper.setData(new String(mqttMessage.getPayload()));
            wrapper.setSuccess(true);
            onReceive(wrapper);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
            System.out.println("MQTT发送成功");
            Log.i(TAG, "MQTT发送成功");
            // Paho calls this for published messages, so sendOk follows publishes but not
            // subscribe or unsubscribe requests.
            sendOk();
        }
    };

    @RequiresApi(api = 26)
    @Override
    public void beforeConnect(ConnectionParam param) {
        try {
            // A param that is not an MqttConnection throws ClassCastException here; the catch
            // below only logs it, leaving mqttClient unset so the later connect fails inside
            // process.
            connection = (MqttConnection) param;
            mqttConnectOptions = new MqttConnectOptions();
            host = getAddress();
            qos = connection.getQos();

            String productKey = connection.getProductId();
            String deviceName = connection.getDeviceName();
            String secret = connection.getDevicePsk();

            TJKJSign tjkjSign = new TJKJSign();
            SignInfo signInfo = tjkjSign.sign(productKey, deviceName, secret);

            // MemoryPersistence keeps in-flight QoS state in memory only, so it is lost when the
            // app process ends even though the session is not clean.
            mqttClient = new MqttClient(host, signInfo.getClientid(), new MemoryPersistence());
            mqttClient.setCallback(callback);

            mqttConnectOptions.setAutomaticReconnect(false);
            // A non-clean session asks the broker to keep this client id's subscriptions and
            // queued messages across reconnects.
            mqttConnectOptions.setCleanSession(false);
            mqttConnectOptions.setUserName(signInfo.getUsername());
            mqttConnectOptions.setPassword(signInfo.getPassword().toCharArray());

            // 设置连接超时时间
            mqttConnectOptions.setConnectionTimeout(10);
            // 设置心跳时间
            mqttConnectOptions.setKeepAliveInterval(50);
            // 设置同一时间最大可传递的消息数量
            mqttConnectOptions.setMaxInflight(3);
        } catch (Exception e) {
            Log.e(TAG, "beforeConnect Exception:" + e.getMessage());
        }
    }

    @Override
    public void afterDisConnect() {
        try {
            if (mqttClient != null) {
                // After a failed connect or a lost link disconnect would throw and skip close.
                if (mqttClient.isConnected()) {
                    mqttClient.disconnect();
                }
                mqttClient.close();
                mqttClient = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "afterDisConnect:" + e.getMessage());
        } finally {
            mqttClient = null;
        }
    }

    @Override
    public void process() {
        try {
            // Paho's connect blocks until the link is up or the 10-second timeout passes; a
            // failure is only logged, and no onConnect is called here, so the connected state
            // comes from isConnected below.
            mqttClient.connect(mqttConnectOptions);
        } catch (Exception e) {
            Log.e(TAG, "process Exception:" + e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        if (mqttClient != null) {
            // The connected flag is refreshed from the live client on each query, because process
            // never sets it itself.
            setConnected(mqttClient.isConnected());
        }
        return super.isConnected();
    }

    @Override
    public void send(Wrapper wrapper) {
        try {
            if (wrapper instanceof MqttWrapper) {
                MqttWrapper mqttWrapper = (MqttWrapper) wrapper;
                String topic = mqttWrapper.getTopic();
                String payload = mqttWrapper.getPayload();

                switch (wrapper.getMethod()) {
                    // Publishing uses the configured qos and never sets the retained flag.
                    case MqttServer.PUBLISH: {
                        if (mqttClient != null) {
                            byte[] bytes = payload.getBytes(Charset.forName("UTF-8"));
                            mqttClient.publish(topic, bytes, qos, false);
                        }
                        break;
                    }
                    case MqttServer.SUBSCRIBE: {
                        if (mqttClient != null) {
                            mqttClient.subscribe(topic, qos);
                        }
                        break;
                    }
                    case MqttServer.UNSUBSCRIBE: {
                        if (mqttClient != null) {
                            mqttClient.unsubscribe(topic);
                        }
                        break;
                    }
                    // Unknown methods, and wrappers that are not MqttWrapper, are ignored without
                    // any callback.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    private String getAddress() {
        String address = connection.getAddress();
        return "tcp://" + address;
    }
}
