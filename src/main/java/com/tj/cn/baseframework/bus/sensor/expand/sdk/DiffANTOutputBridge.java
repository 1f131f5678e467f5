package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.expand.ntrip.DiffOutputBridge;

/**
 * RTCM from the SDK correction service to the encoder board.
 */
public class DiffANTOutputBridge extends DiffOutputBridge {

    public DiffANTOutputBridge(String key) {
        super(key);
    }
}
