package com.tj.cn.commonutils.utils.geo;

/**
 * Cuts the plane into square cells of SIZE metres. A cell is indexed by its north index (the high
 * half of its rid) and its east index (the low half); the rid is the two 32-bit halves joined
 * into one long, written in decimal. North is the plane X, east the plane Y.
 */
public class CutToRid {

    public static final double SIZE = 100;

    public static int north2High(double north) {
        return (int) Math.floor(north / SIZE);
    }

    public static int east2Low(double east) {
        return (int) Math.floor(east / SIZE);
    }

    public static String combineInt2Rid(int north, int east) {
        return String.valueOf(((long) north << 32) | (east & 0xFFFFFFFFL));
    }

    public static String combine2Rid(double north, double east) {
        return combineInt2Rid(north2High(north), east2Low(east));
    }
}
