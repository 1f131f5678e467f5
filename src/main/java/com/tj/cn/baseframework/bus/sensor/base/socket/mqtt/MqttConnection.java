package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Connection of an MQTT server: the broker's "host:port" plus the device identity TJKJSign signs.
 */
public class MqttConnection extends ConnectionParam {

    private String productId;
    private String deviceName;
    private String devicePsk;
    /**
     * Uploads are sent at least once.
     */
    private int qos = 1;

    /**
     * The link mostly sends, so silence is no sign of a lost broker: only a dropped link (the
     * client's keep-alive) is reconnected.
     */
    public MqttConnection(String address) {
        super(address);
        setSentinelRead(false);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePsk() {
        return devicePsk;
    }

    public void setDevicePsk(String devicePsk) {
        this.devicePsk = devicePsk;
    }

    public int getQos() {
        return qos;
    }
}
