package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * Where a device is reached: a serial port, IP or file path in device, and the baud rate, port
 * or read interval in baudrate; type is the serial type (0 RS232, 1 RS485).
 */
public class DeviceConnection {

    private final String device;
    private final int baudrate;
    private final int type;

    public DeviceConnection(String device, int baudrate) {
        this(device, baudrate, 0);
    }

    public DeviceConnection(String device, int baudrate, int type) {
        this.device = device;
        this.baudrate = baudrate;
        this.type = type;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getType() {
        return type;
    }
}
