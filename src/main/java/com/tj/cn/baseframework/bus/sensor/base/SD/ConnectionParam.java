/*
 * Holds the settings for one sensor connection: an address string plus flags and numbers for hex
 * data, read timeout, active polling, recording, polling period and the pad and serial link types.
 * Channel code reads it before connecting: ImpSerialPort picks its channel class from serialType,
 * CpUartChannel turns serialType 1 into RS485 mode, and parser splits an address of the form
 * host:port into a DeviceConnection.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

public class ConnectionParam {

    /**
     * 传感器地址
     */
    private String address;

    private boolean isHex;

    private boolean isSentinel;

    /**
     * 默认读取超时时间
     */
    private int sentinelTime = 10000;

    /**
     * 默认开启接收
     */
    private boolean sentinelRead = true;

    /**
     * Any serialType other than 0 makes ImpSerialPort pick CpUartChannel; only 1 turns on RS485
     * mode there.
     */
    private boolean isShared = false;

    /**
     * 是否需要主动采集
     */
    private boolean active = false;

    private boolean record = false;

    /**
     * 采集周期，默认1s
     */
    private int period = 1000;

    /**
     * Pad连接仪表的类型，0-串口，1-CAN
     */
    private int padType = 0;

    /**
     * 串口连接仪表的类型，0-RS232，1-RS485
     */
    private int serialType = 0;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /**
     * Returns the same field as isActive; both getters read active.
     */
    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isSentinelRead() {
        return sentinelRead;
    }

    public void setSentinelRead(boolean sentinelRead) {
        this.sentinelRead = sentinelRead;
    }

    public boolean isSentinel() {
        return isSentinel;
    }

    public void setSentinel(boolean sentinel) {
        isSentinel = sentinel;
    }

    public boolean isHex() {
        return isHex;
    }

    public void setHex(boolean hex) {
        isHex = hex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    public boolean isActive() {
        return active;
    }

    public int getPadType() {
        return padType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }

    public int getSerialType() {
        return serialType;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    @Override
    public String toString() {
        // Only the address and the record flag appear in the text; the other settings are left
        // out.
        return "Address:" + getAddress() + "\nRecord:" + isRecord();
    }

    /**
     * Splits the address at every colon and builds a DeviceConnection only when exactly two parts
     * result, so "a:502" gives host part "a" and port 502, while "a" or "a:b:c" gives null;
     * callers that use the result directly need exactly one colon in the address.
     */
    public DeviceConnection parser() {
        DeviceConnection connection = null;
        String address = getAddress();
        String[] array = address.split(":");
        if (array.length == 2) {
            String ip = array[0];
            // A non-numeric port such as "a:x" makes parseInt throw NumberFormatException out of
            // parser.
            int port = Integer.parseInt(array[1]);
            connection = new DeviceConnection(ip, port);
        }
        return connection;
    }

}
