package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.cpserial.CpUartChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialChannel;

/**
 * @ClassName: ImpSerialPort
 */
public class ImpSerialPort extends AbsCommunication {

    public ImpSerialPort(String key, final ConnectionParam param) {
        // serialType 0 picks SerialChannel; any other value picks CpUartChannel, which uses RS485
        // only for type 1.
        super(key, param, param.getSerialType() == 0 ? SerialChannel.class : CpUartChannel.class);
    }

}
