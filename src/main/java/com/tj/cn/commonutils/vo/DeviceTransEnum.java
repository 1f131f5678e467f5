package com.tj.cn.commonutils.vo;

/**
 * How a device is reached. The type is the stored setting ("0", CLOSE, when unset) and also the
 * position in the device screens' transport list, so toArray() lists the labels in type order.
 */
public enum DeviceTransEnum {
    CLOSE(0, "关闭"),
    SerialPort(1, "串口"),
    TCP(2, "TCP客户端"),
    TCPSERVER(3, "TCP服务端"),
    UDP(4, "UDP"),
    File(5, "文件"),
    CAN(6, "CAN");

    private final int type;
    private final String name;

    DeviceTransEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * An unknown type reads as CLOSE, so a bad setting turns the device off instead of failing.
     */
    public static DeviceTransEnum fromInt(int type) {
        for (DeviceTransEnum trans : values()) {
            if (trans.type == type) {
                return trans;
            }
        }
        return CLOSE;
    }

    public static String[] toArray() {
        DeviceTransEnum[] values = values();
        String[] names = new String[values.length];
        for (DeviceTransEnum trans : values) {
            names[trans.type] = trans.name;
        }
        return names;
    }
}
