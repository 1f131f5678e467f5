package com.tj.cn.baseframework.bus.sensor.base.SB;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;

/**
 * Carries data from one server to another. Its key is Generator.encodeBridges(source bridge
 * address, destination bridge address); the node binds it to both servers when they are
 * registered and unbinds it when they go.
 */
public abstract class SensorSeverBridge {

    private final String key;

    public SensorSeverBridge(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public abstract void bindSrcObserver(SensorServer server);

    public abstract void bindDstObserver(SensorServer server);

    public abstract void unBindSrcObserver(SensorServer server);

    public abstract void unBindDstObserver(SensorServer server);
}
