package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes a device's MQTT log-in from its product key, device name and device secret:
 * client id "productKey.deviceName", user name "deviceName&productKey", and as password the
 * lowercase hex HMAC-SHA256 of "clientId" + clientId + "deviceName" + deviceName + "productKey" +
 * productKey keyed with the secret. The secret itself never goes on the wire.
 */
public class TJKJSign {

    public SignInfo sign(String productKey, String deviceName, String secret) throws Exception {
        if (secret == null || secret.isEmpty()) {
            throw new IllegalArgumentException("device secret is empty");
        }
        String clientId = productKey + "." + deviceName;
        String username = deviceName + "&" + productKey;
        String content = "clientId" + clientId + "deviceName" + deviceName + "productKey" + productKey;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder password = new StringBuilder();
        for (byte b : digest) {
            password.append(String.format("%02x", b & 0xff));
        }
        return new SignInfo(clientId, username, password.toString());
    }
}
