/*
 * Returns the system clock in milliseconds and keeps a separate static millisecond value that
 * updateTimeMills overwrites.
 */
package com.tj.cn.baseframework.bus.sensor.base.ntp;

/**
 * @ClassName: NTP
 */
public class NTP {

    private static long milliseconds;

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static void updateTimeMills(long milliseconds) {
        NTP.milliseconds = milliseconds;
    }

}
