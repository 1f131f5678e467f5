package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

/**
 * RTCM from the CROS caster to the radio.
 */
public class NetDiffOutputBridge extends DiffOutputBridge {

    public NetDiffOutputBridge(String key) {
        super(key);
    }
}
