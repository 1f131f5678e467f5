package com.tj.cn.commonutils.vo;

/**
 * How the course offset is applied to the guide angle: added (type 0, the unset setting) or
 * subtracted.
 */
public enum CourseEnum {
    ADD(0),
    SUBTRACT(1);

    private final int type;

    CourseEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static CourseEnum fromInt(int type) {
        return type == SUBTRACT.type ? SUBTRACT : ADD;
    }
}
