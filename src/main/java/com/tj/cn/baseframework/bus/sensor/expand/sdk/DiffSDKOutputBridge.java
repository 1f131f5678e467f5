package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.expand.ntrip.DiffOutputBridge;

/**
 * RTCM from the SDK correction service to the radio.
 */
public class DiffSDKOutputBridge extends DiffOutputBridge {

    public DiffSDKOutputBridge(String key) {
        super(key);
    }
}
