package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Empty default, so subscribers override what they need.
 */
public class MqttObserver implements Observer {

    public void messageArrived(String topic, String payload) {

    }
}
