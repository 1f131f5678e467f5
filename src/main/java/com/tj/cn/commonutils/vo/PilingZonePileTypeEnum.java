package com.tj.cn.commonutils.vo;

/**
 * The pile type of a piling zone.
 */
public enum PilingZonePileTypeEnum {
    LIMIESOIL(0);

    private final int index;

    PilingZonePileTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
