package com.tj.cn.commonutils.vo;

/**
 * How the guide point is computed from the antenna: by heading only, or by heading and tilt
 * (SINS). The state is the stored guide method ("1" when unset).
 */
public enum TransMethodEnum {
    HEADING(0),
    SINS(1);

    private final int state;

    TransMethodEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
