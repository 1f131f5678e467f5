package com.tj.cn.commonutils.vo;

/**
 * Whether the app polls the device (ACTIVE) or only listens (PASSIVE). The index is the stored
 * setting ("0" when unset) and the position in the screens' mode list.
 */
public enum DeviceActiveEnum {
    PASSIVE(0),
    ACTIVE(1);

    private final int index;

    DeviceActiveEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static DeviceActiveEnum fromInt(int index) {
        return index == ACTIVE.index ? ACTIVE : PASSIVE;
    }
}
