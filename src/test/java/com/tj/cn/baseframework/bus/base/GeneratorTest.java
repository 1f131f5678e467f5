/*
 * Checks that an address key built by Generator.encodeAddress from a device path and baud rate,
 * wrapped in a ConnectionParam and parsed, gives back the same device and baud.
 */
package com.tj.cn.baseframework.bus.base;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

import org.junit.Test;

public class GeneratorTest {

    @Test
    public void addressKeyParsesBackToDeviceAndBaud() {
        DeviceConnection connection = new ConnectionParam(Generator.encodeAddress("/dev/ttymxc2", 115200)).parser();
        assertEquals("/dev/ttymxc2", connection.getDevice());
        assertEquals(115200, connection.getBaudrate());
    }
}
