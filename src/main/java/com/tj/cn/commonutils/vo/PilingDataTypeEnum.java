package com.tj.cn.commonutils.vo;

/**
 * The origin of a process record: SERVICE (real work, uploaded; 0, a new record's default) or
 * TEST.
 */
public enum PilingDataTypeEnum {
    SERVICE(0),
    TEST(1);

    private final int type;

    PilingDataTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
