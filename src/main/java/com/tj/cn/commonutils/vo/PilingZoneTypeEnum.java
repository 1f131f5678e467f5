package com.tj.cn.commonutils.vo;

/**
 * Where a piling zone came from: entered by hand (0) or downloaded from the platform, whose
 * results are uploaded.
 */
public enum PilingZoneTypeEnum {
    manully(0),
    network(1);

    public final int type;

    PilingZoneTypeEnum(int type) {
        this.type = type;
    }
}
