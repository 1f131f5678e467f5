/*
 * Publishes device reports over MQTT. Each upload method wraps the caller's bean or map in a
 * TJKJPayloadBean and fills it with the device name, secret and product key read from SysOperator,
 * an NTP-based id and timestamp, a method string, fixed sys and version values, and the input
 * serialized to JSON as params. The payload is then serialized again with the same Gson instance
 * and passed to the inherited publish call on a topic constant from Urls. The four methods differ
 * only in topic, method string, input type and what they log.
 */
package com.tj.cn.baseframework.bus.sensor.expand.iot;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttServer;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean.TJKJPayloadBean;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.concurrent.ConcurrentHashMap;

public class IotServer extends MqttServer {
    private static final String TAG="IotServer";
    private String productId;
    private String deviceName;
    private String devicePsk;
    private Gson gson;

    /**
     * Caches the connection's product id, device name and PSK, and builds the one Gson instance
     * that every upload reuses. The payload identity fields are filled from SysOperator at send
     * time, not from these cached values.
     */
    public IotServer(@NonNull String sensorKey, MqttConnection connection) {
        super(sensorKey, connection);
        productId = connection.getProductId();
        deviceName = connection.getDeviceName();
        devicePsk = connection.getDevicePsk();
        gson = GsonUtil.build();
    }

    //上传进度
    public void uploadPiling(ReqPilingDataBean model) {
        String topic = Urls.TOPIC_PILING;
        TJKJPayloadBean payload = new TJKJPayloadBean();
        payload.setDevicename(SysOperator.getDeviceName());
        payload.setDevicesecret(SysOperator.getDeviceSecret());
        payload.setProductkey(SysOperator.getProductKey());
        // A single NTP reading feeds both id and timestamp, so the id is the timestamp written in
        // decimal; for example, 12345 gives "12345".
        long mqttTime = NTP.currentTimeMillis();
        payload.setId(String.valueOf(mqttTime));
        payload.setTimestamp(mqttTime);
        payload.setMethod("thing/event/property/post");
        payload.setSys("{'d':'ok'}");
        payload.setVersion("1.0");
        // The model is serialized on its own first, so that text can go into params and also be
        // the only part written to the log below.
        String params = gson.toJson(model);
        payload.setParams(params);
        String content = gson.toJson(payload);
        // 只记录参数，不记录含设备密钥的完整报文
        Log.i(TAG, "过程" + params);
        publish(topic, content);
    }

    //上传成果
    public void UploadPileResult(ReqResultDataBean reqResultDataBean) {
        String topic = Urls.TOPIC_RESULT;
        TJKJPayloadBean payload = new TJKJPayloadBean();
        payload.setDevicename(SysOperator.getDeviceName());
        payload.setDevicesecret(SysOperator.getDeviceSecret());
        payload.setProductkey(SysOperator.getProductKey());
        long mqttTime = NTP.currentTimeMillis();
        payload.setId(String.valueOf(mqttTime));
        payload.setTimestamp(mqttTime);
        payload.setMethod("thing/event/result/post");
        payload.setSys("{'d':'ok'}");
        payload.setVersion("1.0");
        String params = gson.toJson(reqResultDataBean);
        payload.setParams(params);
        Log.i(TAG, "成果" + params);
        String content = gson.toJson(payload);
        publish(topic, content);
    }
    //上传位置
    public void UploadLocation(ReqLocationDataBean reqLocationDataBean) {
        String topic = Urls.TOPIC_LOCATION;
        TJKJPayloadBean payload = new TJKJPayloadBean();
        payload.setDevicename(SysOperator.getDeviceName());
        payload.setDevicesecret(SysOperator.getDeviceSecret());
        payload.setProductkey(SysOperator.getProductKey());
        long mqttTime = NTP.currentTimeMillis();
        payload.setId(String.valueOf(mqttTime));
        payload.setTimestamp(mqttTime);
        payload.setMethod("thing/event/location/post");
        payload.setSys("{'d':'ok'}");
        payload.setVersion("1.0");
        String params = gson.toJson(reqLocationDataBean);
        payload.setParams(params);
        Log.i(TAG, "位置" + params);
        String content = gson.toJson(payload);
        publish(topic, content);
    }

    //上传监测
    public void UploadMonitor(ConcurrentHashMap<String, ConcurrentHashMap<String, Object>> bean) {
        String topic = Urls.TOPIC_MONITOR;
        TJKJPayloadBean payload = new TJKJPayloadBean();
        payload.setDevicename(SysOperator.getDeviceName());
        payload.setDevicesecret(SysOperator.getDeviceSecret());
        payload.setProductkey(SysOperator.getProductKey());
        long mqttTime = NTP.currentTimeMillis();
        payload.setId(String.valueOf(mqttTime));
        payload.setTimestamp(mqttTime);
        payload.setMethod("thing/model/up_raw");
        payload.setSys("{'d':'ok'}");
        payload.setVersion("1.0");

        String params = gson.toJson(bean);
        payload.setParams(params);
        String content = gson.toJson(payload);
        publish(topic, content);


    }

}
