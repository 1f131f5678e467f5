package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

/**
 * RTCM from the CROS caster to the data link (trans).
 */
public class DiffTransBridge extends DiffOutputBridge {

    public DiffTransBridge(String key) {
        super(key);
    }
}
