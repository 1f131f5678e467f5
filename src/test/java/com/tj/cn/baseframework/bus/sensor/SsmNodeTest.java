/*
 * Checks that the SSM node builds a sensor server for each device whose transport is open in the
 * shared ConfigUtil, and removes them all on close. closedSettings switches every transport off,
 * so only what a test opens afterwards can appear, and ssm() fetches the node from CanBus under
 * the key "SSM". The test opens a GNSS file source and an encoder TCP client aimed at a local
 * listener. It then changes the settings and calls openSensors again without closing, to see
 * servers added and removed to match.
 */
package com.tj.cn.baseframework.bus.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SsmNodeTest {

    /**
     * Every server key the node may hold; both loops walk this list, so a server under a key not
     * listed here goes unchecked.
     */
    static final String[] KEYS = {"SSM_CAN", "SSM_BOARD", "SSM_RADIO", "SSM_SDKCORS", "SSM_TRANS",
            "SSM_INCLINATION", "SSM_ENCODER", "SSM_ELECTRIC", "SSM_PULL", "SSM_FLOWMETER", "SSM_CROS",
            "SSM_SYS", "SSM_UPLOAD", "SSM_IOT", "SSM_HALL", "SSM_DRAGPUMP", "SSM_PRESSURE"};

    /**
     * Every device closed, so a test opens only what it names.
     */
    public static ConfigUtil closedSettings() {
        // getInstance returns one shared object, so settings left by earlier tests in the run stay
        // unless each transport is set again here.
        ConfigUtil c = ConfigUtil.getInstance();
        DeviceTransEnum off = DeviceTransEnum.CLOSE;
        c.setCanTrans(off);
        c.setGnssTrans(off);
        c.setRadioTrans(off);
        c.setSixentsTrans(off);
        c.setTransTrans(off);
        c.setAngleTrans(off);
        c.setEncoderTrans(off);
        c.setElectricTrans(off);
        c.setPullTrans(off);
        c.setFlowMeterTrans(off);
        c.setDiffTrans(off);
        c.setSysTrans(off);
        c.setUploadTrans(off);
        c.setIotTrans(off);
        c.setHallTrans(off);
        c.setDragPumpTrans(off);
        c.setPressurePumpTrans(off);
        return c;
    }

    public static SsmNode ssm() {
        // The cast throws ClassCastException if anything other than an SsmNode is registered under
        // "SSM".
        return (SsmNode) CanBus.Instance().get("SSM");
    }

    @Test
    public void openSensorsBuildsWhatSettingsOpenAndCloseRemovesAll() throws Exception {
        File nmea = File.createTempFile("gnss", ".txt");
        try (FileWriter writer = new FileWriter(nmea)) {
            writer.write("$GPGGA,000000.00,3000.0000,N,12000.0000,E,4,12,0.8,10.0,M,0.0,M,1.0,0000*00\r\n");
        }
        // Port 0 picks a free loopback port. The encoder, flowmeter and upload clients are all
        // aimed at this one listener, and try-with-resources closes it at the end.
        try (ServerSocket device = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            ConfigUtil c = closedSettings();
            c.setGnssTrans(DeviceTransEnum.File);
            c.setGnssSerial(nmea.getPath(), 1000, 0);
            c.setEncoderTrans(DeviceTransEnum.TCP);
            c.setEncoderSerial("127.0.0.1", device.getLocalPort());
            SsmNode ssm = ssm();
            // Closing first clears servers left by an earlier open, so the loop below sees only
            // what these settings build.
            ssm.closeSenrsors();
            ssm.openSensors();
            for (String key : KEYS) {
                // The key is the failure message; only the board and the encoder must exist, and
                // every other key must be null.
                assertEquals(key, key.equals("SSM_BOARD") || key.equals("SSM_ENCODER"), ssm.get(key) != null);
            }
            // bridges is a private field of SensorNode, read by reflection; these settings must
            // leave seven entries in it.
            Field bridges = SensorNode.class.getDeclaredField("bridges");
            bridges.setAccessible(true);
            assertEquals(7, ((Map<?, ?>) bridges.get(ssm)).size());

            c.setEncoderTrans(DeviceTransEnum.CLOSE);
            c.setFlowMeterTrans(DeviceTransEnum.TCP);
            c.setFlowMeterIp("127.0.0.1", device.getLocalPort());
            c.setUploadTrans(DeviceTransEnum.TCP);
            c.setUploadSerial("127.0.0.1", device.getLocalPort());
            // openSensors runs again without a close: the encoder, now closed, must go, and the
            // flowmeter and upload servers must appear.
            ssm.openSensors();
            assertNull(ssm.get("SSM_ENCODER"));
            assertNotNull(ssm.get("SSM_FLOWMETER"));
            assertNotNull(ssm.get("SSM_UPLOAD"));

            ssm.closeSenrsors();
            for (String key : KEYS) {
                assertNull(key, ssm.get(key));
            }
        }
    }
}
