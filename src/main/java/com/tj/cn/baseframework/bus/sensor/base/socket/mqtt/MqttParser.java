/*
 * Turns each received MQTT message into a messageNotify call on the callback it was built with.
 * parserFrame accepts only ResponseMqttWrapper frames and passes their topic and payload straight
 * through. For any other wrapper it returns false without calling back.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * A message MqttChannel received is one frame: its topic (tag) and payload (data).
 */
public class MqttParser extends MultiSensorStrategy {

    public interface MqttParserCallback extends ParserCallback {
        void messageNotify(String topic, String payload);
    }

    public MqttParser(MqttParserCallback callback) {
        super("MqttParser", callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (!(wrapper instanceof ResponseMqttWrapper)) {
            return false;
        }
        ResponseMqttWrapper message = (ResponseMqttWrapper) wrapper;
        ((MqttParserCallback) getCallback()).messageNotify(message.getTag(), message.getData());
        return true;
    }
}
