/*
 * Checks monitor publishing and the heartbeat's threads. With the IoT server and a one-line board
 * and rod replay running, a monitor message carrying the board latitude must arrive and name four
 * device keys. Running one heartbeat must leave no new "pool-" thread alive after a two-second
 * join.
 */
package com.tj.cn.baseframework.bus.mdm;

import static com.tj.cn.baseframework.bus.Rig.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bus.Rig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MdmNodeTest {

    @Test
    public void monitorMapIsPublishedEveryTenSeconds() throws Exception {
        List<String> published = new CopyOnWriteArrayList<>();
        MqttClient broker = Rig.subscribe(Urls.TOPIC_MONITOR, published);
        try {
            Rig.iot();
            // The board latitude 31.23456 differs from the rod's 31.2, so finding it shows the
            // board fix itself reached the monitor.
            Rig.board(Rig.ths(0) + Rig.gga(31.23456, 121.4, 50, 4), Rig.gga(31.2, 121.4, 20, 4), 50);
            // 25 s leaves room for more than two ten-second publishing periods.
            await("monitor with the board fix", 25000, () -> published.stream().anyMatch(p -> p.contains("31.23456")));
            String monitor = published.stream().filter(p -> p.contains("31.23456")).findFirst().get();
            for (String device : new String[]{"SSM_BOARD", "SSM_ENCODER", "SSM_SDKCORS", "SSM_CROS"}) {
                assertTrue(device, monitor.contains(device));
            }
        } finally {
            Rig.close();
            broker.disconnect();
        }
    }

    @Test
    public void heartbeatLeavesNoThreadBehind() throws Exception {
        // Threads alive before the heartbeat are recorded so only those started during it are
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        new MdmComponent().new HeartDamon().run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(2000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}
