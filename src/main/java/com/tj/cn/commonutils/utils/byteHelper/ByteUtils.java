package com.tj.cn.commonutils.utils.byteHelper;

/**
 * Byte helpers.
 */
public class ByteUtils {

    /**
     * Two upper-case hex digits, as an NMEA checksum is written.
     */
    public static String byteToHex(byte b) {
        return String.format("%02X", b & 0xFF);
    }
}
