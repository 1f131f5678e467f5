package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.cpcan.CpCanChannel;

/**
 * A CAN port of the board; the address is "channel number:baud". Devices on one port should set
 * shared, so that they use one channel.
 */
public class ImpCan extends AbsCommunication {

    public ImpCan(String key, ConnectionParam param) {
        super(key, param, CpCanChannel.class);
    }
}
