/*
 * A pile's finish flag, stored as its mode: 0 unfinished, 1 finished.
 */
package com.tj.cn.commonutils.vo;

/**
 * Whether a pile is finished.
 */
public enum PileFinishStateEnum {
    UNFINISH(0),
    FINISH(1);

    private final int mode;

    PileFinishStateEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
