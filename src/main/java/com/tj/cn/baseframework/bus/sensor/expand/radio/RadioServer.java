package com.tj.cn.baseframework.bus.sensor.expand.radio;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DefaultSensorParser;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The radio that broadcasts corrections: one "RADIO" device on a serial port (or a TCP client or
 * server link). The output bridges write the RTCM they carry to it; what it sends back is not
 * parsed.
 */
public class RadioServer extends SensorServer {

    public RadioServer(String sensorKey, ConnectionParam param, DeviceTransEnum trans) {
        this(sensorKey, "RADIO", param, trans);
    }

    protected RadioServer(String sensorKey, String deviceKey, ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey);
        AbsCommunication communication;
        switch (trans) {
            case SerialPort:
                communication = new ImpSerialPort(deviceKey, param);
                break;
            case TCP:
                communication = new ImpTcpClient(deviceKey, param);
                break;
            case TCPSERVER:
                communication = new ImpTcpServer(deviceKey, param);
                break;
            default:
                System.out.println(sensorKey + " does not support " + trans);
                return;
        }
        registerDevice(new SensorDevice(deviceKey, communication, new DefaultSensorParser()));
    }
}
