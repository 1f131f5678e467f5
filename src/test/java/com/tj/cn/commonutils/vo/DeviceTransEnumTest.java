package com.tj.cn.commonutils.vo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceTransEnumTest {

    /** The device screens list toArray() and map a picked position back with fromInt. */
    @Test
    public void listPositionIsTheStoredType() {
        String[] labels = DeviceTransEnum.toArray();
        assertEquals(DeviceTransEnum.values().length, labels.length);
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], DeviceTransEnum.fromInt(i).getName());
            assertEquals(i, DeviceTransEnum.fromInt(i).getType());
        }
    }
}
