package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.expand.ntrip.DiffInputBridge;

/**
 * GGA from the board to the SDK correction service.
 */
public class DiffSDKInputBridge extends DiffInputBridge {

    public DiffSDKInputBridge(String key) {
        super(key);
    }
}
