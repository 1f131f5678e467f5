package com.tj.cn.baseframework.bus.sensor.expand.trans;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The data link (trans) that passes corrections on: one "TRANS" device on a serial port, a TCP
 * client or a TCP server link, written to like the radio.
 */
public class TransServer extends RadioServer {

    public TransServer(String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, "TRANS", param, trans);
    }
}
