package com.tj.cn.commonutils.vo;

/**
 * Where the second antenna of the dual-antenna board sits, which sets the correction of the
 * board heading. BEHIND (mode 0, the unset setting) leaves the heading as measured.
 */
public enum AntennaEnum {
    BEHIND(0),
    FRONT(1),
    LEFT(2),
    RIGHT(3);

    private final int mode;

    AntennaEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public static AntennaEnum int2mode(int mode) {
        for (AntennaEnum antenna : values()) {
            if (antenna.mode == mode) {
                return antenna;
            }
        }
        return BEHIND;
    }
}
