package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Connects to a device that listens on TCP; the address is "host:port".
 */
public class ImpTcpClient extends AbsCommunication {

    public ImpTcpClient(String key, ConnectionParam param) {
        super(key, param, TcpClientChannel.class);
    }
}
