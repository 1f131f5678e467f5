package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * Listens on TCP for the device to connect; the address is "local ip:port".
 */
public class ImpTcpServer extends AbsCommunication {

    public ImpTcpServer(String key, ConnectionParam param) {
        super(key, param, TcpServerChannel.class);
    }
}
