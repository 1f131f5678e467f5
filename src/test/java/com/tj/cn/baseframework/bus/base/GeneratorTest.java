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

    @Test
    public void bridgeKeyDecodesToBothServersAndKeepers() {
        String key = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"),
                Generator.encodeBridgeAddress("SSM_ENCODER", "ENCODER"));
        assertEquals("SSM_CROS", Generator.decodeSrcServer(key));
        assertEquals("SSM_ENCODER", Generator.decodeDstServer(key));
        // as NetANTOutputBridge reads its source device
        assertEquals("NTRIP", Generator.decodeSrcKeeper(Generator.decodeSrcBridge(key)));
        assertEquals("ENCODER", Generator.decodeDstKeeper(key));
    }
}
