package com.tj.cn.commonutils.vo;

/**
 * The work state of a pile: not opened, opened (in work) or marked as abnormal.
 */
public enum PileOpenStateEnum {
    UNFIRST(0),
    ISFIRST(1),
    SIGN(2);

    private final int mode;

    PileOpenStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
