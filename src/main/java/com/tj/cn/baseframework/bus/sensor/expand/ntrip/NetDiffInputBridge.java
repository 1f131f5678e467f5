package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

/**
 * GGA from the board to the CROS caster.
 */
public class NetDiffInputBridge extends DiffInputBridge {

    public NetDiffInputBridge(String key) {
        super(key);
    }
}
