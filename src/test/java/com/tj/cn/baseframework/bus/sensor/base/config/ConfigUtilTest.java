/*
 * Checks that ConfigUtil keeps settings in its store and reads them back once the cached instance
 * is dropped. Keys never written must read as the getters' defaults. restart() clears the private
 * static instance by reflection, so the getInstance() after it builds a new ConfigUtil that has to
 * load everything again.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    /** Drops the shared ConfigUtil, so the next getInstance() loads the store anew, as after a restart. */
    private static ConfigUtil restart() throws Exception {
        Field instance = ConfigUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static; clearing it makes the next getInstance()
        // create a new instance.
        instance.set(null, null);
        return ConfigUtil.getInstance();
    }

    @Test
    public void settingsSurviveRestartAndUnsetKeysReadDefaults() throws Exception {
        // Restarting first means the writes below go through a freshly loaded instance.
        ConfigUtil config = restart();
        assertTrue(config.setEncoderTrans(DeviceTransEnum.TCPSERVER));
        assertTrue(config.setRadioSerial("/dev/ttyS3", 115200, 1));
        assertTrue(config.setNight(true));
        assertTrue(config.setFlowMeterType(3));
        assertTrue(config.setFlowMeterActive(DeviceActiveEnum.ACTIVE.getIndex()));

        // Second restart: the values checked below can come only from the store, not from the
        // instance that wrote them.
        config = restart();
        assertEquals(DeviceTransEnum.TCPSERVER, config.getEncoderTrans());
        DeviceConnection radio = config.getRadioSerial();
        assertEquals("/dev/ttyS3", radio.getDevice());
        assertEquals(115200, radio.getBaudrate());
        assertEquals(1, radio.getType());
        assertTrue(config.getNight());
        assertEquals(3, config.getFlowMeterType());
        assertEquals(DeviceActiveEnum.ACTIVE, config.getFlowMeterActive());
        // never set: the getters' own defaults
        assertEquals(DeviceTransEnum.CLOSE, config.getTransTrans());
        assertEquals("/dev/ttyxRUSB1", config.getTransSerial().getDevice());
        assertFalse(config.getDisplay());
    }
}
