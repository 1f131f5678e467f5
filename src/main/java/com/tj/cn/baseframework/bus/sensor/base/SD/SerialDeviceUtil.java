package com.tj.cn.baseframework.bus.sensor.base.SD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serial lines and rates for the settings screens, and the checksum of the 485 frames.
 */
public class SerialDeviceUtil {

    private static final String[] BAUDRATES = {"1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200"};

    /**
     * The serial device files of this machine: for every driver of type "serial" in
     * /proc/tty/drivers, the files under /dev whose path starts with the driver's device prefix.
     */
    public static String[] getDevice() {
        List<String> devices = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null && files != null) {
                String[] fields = line.trim().split(" +");
                if (fields.length < 5 || !"serial".equals(fields[fields.length - 1])) {
                    continue;
                }
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    if (path.startsWith(fields[fields.length - 4]) && !devices.contains(path)) {
                        devices.add(path);
                    }
                }
            }
        } catch (IOException ignored) {
            // no driver list: no serial lines
        }
        Collections.sort(devices);
        return devices.toArray(new String[0]);
    }

    public static String[] getBaudrate() {
        return BAUDRATES.clone();
    }

    /**
     * CRC-16/MODBUS (polynomial 0xA001 reflected, initial 0xFFFF) of length bytes from offset; it
     * is sent low byte first.
     */
    public static int crc16(byte[] bytes, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= bytes[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc;
    }
}
