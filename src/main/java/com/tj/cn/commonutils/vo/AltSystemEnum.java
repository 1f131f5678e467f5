package com.tj.cn.commonutils.vo;

/**
 * The height system of the GNSS heights: ALTITUDE (above sea level, no height anomaly applied)
 * or ELLIPSOID (the anomaly is applied). Stored as its mode, "0" when unset.
 */
public enum AltSystemEnum {
    ALTITUDE(0),
    ELLIPSOID(1);

    private final int mode;

    AltSystemEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public static AltSystemEnum int2Mode(int mode) {
        return mode == ELLIPSOID.mode ? ELLIPSOID : ALTITUDE;
    }
}
