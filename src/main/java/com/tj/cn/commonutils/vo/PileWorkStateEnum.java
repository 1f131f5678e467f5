package com.tj.cn.commonutils.vo;

/**
 * The drill direction stored with each process record: 0 down, 1 up.
 */
public enum PileWorkStateEnum {
    DOWN(0),
    UP(1);

    private final int state;

    PileWorkStateEnum(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
