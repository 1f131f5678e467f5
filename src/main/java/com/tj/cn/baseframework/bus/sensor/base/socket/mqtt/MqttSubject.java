/*
 * Fans out one received MQTT message: messageArrived wraps the topic and payload in an
 * ObserverNotify and passes it to notifySubject, which applies it to the subject's MqttObservers.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class MqttSubject extends Subject<MqttObserver> {

    public void messageArrived(final String topic, final String payload) {
        notifySubject(new ObserverNotify<MqttObserver>() {
            @Override
            public void notify(MqttObserver observer) {
                observer.messageArrived(topic, payload);
            }
        });
    }
}
