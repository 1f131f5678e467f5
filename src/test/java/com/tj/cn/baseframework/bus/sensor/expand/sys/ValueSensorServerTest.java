/*
 * Checks the value sensors. The current and pressure meters are read over TCP through SsmNode, and
 * the flow meter's line framing is driven by hand. The device helper serves one fixed line
 * repeatedly to a single client, so a reading arrives no matter when the server connects or when
 * the observer is bound. The framing test feeds onReceive chunks that split and join lines, then
 * compares what the observer collected.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.SsmNodeTest;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterObserver;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ValueSensorServerTest {

    /**
     * A device on TCP that sends line to every client, again every 200 ms.
     */
    static ServerSocket device(final String line) throws Exception {
        // Port 0 gives a free loopback port, which the caller reads from the returned socket.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Serves a single client. When that client closes, a write fails and the thread
                // ends quietly.
                try (Socket client = server.accept()) {
                    OutputStream out = client.getOutputStream();
                    // Resending every 200 ms means an observer bound after the first line still
                    // gets a reading.
                    while (true) {
                        out.write(line.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        Thread.sleep(200);
                    }
                } catch (Exception ignored) {
                    // closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    @Test
    public void currentAndPressureReadingsArriveAtTheirObservers() throws Exception {
        // try-with-resources closes both device sockets after the SsmNode sensors are closed
        // inside the block.
        try (ServerSocket meter = device("12.5\r\n"); ServerSocket gauge = device("3.75\r\n")) {
            ConfigUtil c = SsmNodeTest.closedSettings();
            c.setElectricTrans(DeviceTransEnum.TCP);
            c.setElectricSerial("127.0.0.1", meter.getLocalPort());
            c.setPressurePumpTrans(DeviceTransEnum.TCP);
            c.setPressurePumpIp("127.0.0.1", gauge.getLocalPort());
            SsmNode ssm = SsmNodeTest.ssm();
            ssm.initElectricServer();
            ssm.initPressurePumpServer();
            // Index 0 holds current and index 1 holds pressure; the observers fill them, and the
            // test reads them after the latches are released.
            final float[] readings = new float[2];
            final CountDownLatch meterRead = new CountDownLatch(1);
            final CountDownLatch gaugeRead = new CountDownLatch(1);
            ((ElectricServer) ssm.get("SSM_ELECTRIC")).bindSubject("test", new ElectricObserver() {
                @Override
                public void notifyElectric(float electric) {
                    readings[0] = electric;
                    meterRead.countDown();
                }
            });
            ((PressureServer) ssm.get("SSM_PRESSURE")).bindSubject("test", new PressureObserver() {
                @Override
                public void notifyPressure(float pressure) {
                    readings[1] = pressure;
                    gaugeRead.countDown();
                }
            });
            // && short-circuits, so a meter timeout skips the gauge wait. Exact float equality
            // holds because 12.5 and 3.75 are exact in binary.
            assertTrue(meterRead.await(10, TimeUnit.SECONDS) && gaugeRead.await(10, TimeUnit.SECONDS));
            assertEquals(12.5f, readings[0], 0f);
            assertEquals(3.75f, readings[1], 0f);
            ssm.closeSenrsors();
        }
    }

    @Test
    public void framesAreCutAtLineEndsAndForeignOrBadLinesDropped() {
        // Port 1 never needs to answer, because the bytes are handed straight to the device's
        // onReceive after start.
        FlowMeterServer meter = new FlowMeterServer("SSM_FLOWMETER", new ConnectionParam("127.0.0.1:1"),
                DeviceTransEnum.TCP, 0, 2);
        final List<String> flows = new ArrayList<>();
        meter.bindSubject("test", new FlowMeterObserver() {
            @Override
            public void notifyFlow(float flow, float total) {
                flows.add(flow + "/" + total);
            }
        });
        meter.start();
        SensorDevice device = meter.getDevice("FLOWMETER");
        // Without a line end, "2,3.2" is held. The next chunk completes "2,3.25,120.5", giving
        // 3.25/120.5. The lines "1,9.0,9.0" and "x,1,2" yield nothing. The trailing "2,1.5," waits
        // for "121\n" and gives 1.5/121.0. Both \r\n and \n end a frame.
        device.onReceive(new ByteWrapper("2,3.2".getBytes(StandardCharsets.UTF_8)));
        device.onReceive(new ByteWrapper("5,120.5\r\n1,9.0,9.0\nx,1,2\n2,1.5,".getBytes(StandardCharsets.UTF_8)));
        device.onReceive(new ByteWrapper("121\n".getBytes(StandardCharsets.UTF_8)));
        meter.stop();
        // Only the two lines led by 2 reach the observer, in arrival order.
        assertEquals("[3.25/120.5, 1.5/121.0]", flows.toString());
    }
}
