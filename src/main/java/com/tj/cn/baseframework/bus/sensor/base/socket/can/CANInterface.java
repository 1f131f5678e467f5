package com.tj.cn.baseframework.bus.sensor.base.socket.can;

/**
 * A CAN port of the board: its number and its bit rate.
 */
public class CANInterface {

    private int canName;

    private int baudrate;

    public int getCanName() {
        return canName;
    }

    public void setCanName(int canName) {
        this.canName = canName;
    }

    public void setBaudrate(int baudrate) {
        this.baudrate = baudrate;
    }
}
