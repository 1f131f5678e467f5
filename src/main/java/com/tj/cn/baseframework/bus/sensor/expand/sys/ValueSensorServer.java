package com.tj.cn.baseframework.bus.sensor.expand.sys;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * A sensor with one device that sends one reading per line (ValueLineParser). Each reading
 * arrives at valueNotify, which the sensor publishes to its observers.
 */
public abstract class ValueSensorServer<O extends Observer, S extends Subject<O>> extends SensorServer<O, S>
        implements ValueLineParser.ValueCallback {

    protected ValueSensorServer(String sensorKey, SubjectFactory<S> factory, String deviceKey,
                                ConnectionParam param, DeviceTransEnum trans) {
        super(sensorKey, factory);
        AbsCommunication source = communication(deviceKey, param, trans);
        if (source != null) {
            registerDevice(new SensorDevice(deviceKey, source, new ValueLineParser(deviceKey, this)));
        }
    }

    /**
     * The link a text sensor is reached by: serial port, TCP client or server, or a replayed
     * file; null (no device) for any other transport.
     */
    public static AbsCommunication communication(String deviceKey, ConnectionParam param, DeviceTransEnum trans) {
        switch (trans) {
            case SerialPort:
                return new ImpSerialPort(deviceKey, param);
            case TCP:
                return new ImpTcpClient(deviceKey, param);
            case TCPSERVER:
                return new ImpTcpServer(deviceKey, param);
            case File:
                return new ImpFile(deviceKey, param);
            default:
                return null;
        }
    }
}
