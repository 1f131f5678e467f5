package com.tj.cn.baseframework.bus.mould;

import static com.tj.cn.baseframework.bus.Rig.await;
import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MouldNodeTest {

    @Test
    public void guidePointFromBoardInclinationAndEncoder() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // guide point 2 m in front of the rod antenna and 1 m below it, turned by the heading
        config.setGnssMoudle("true");
        config.setgnssModelSet(TransMethodEnum.HEADING.getState(), 1, 0f, 2f, -1f);
        config.setAngleX("0");
        config.setAngleY("0");
        config.setFilterAngle(false);
        List<MouldTrack> tracks = Rig.tracks("test");
        try (ServerSocket inclinometer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            config.setAngleTrans(DeviceTransEnum.TCP);
            config.setAngleType(0);
            config.setAngleSerial("127.0.0.1", inclinometer.getLocalPort());
            CanBus.Instance().getSsm().initInclinationServer();
            // the rod antenna: a fixed position, then a float one that must give no track
            Rig.board(Rig.ths(90) + Rig.gga(31.2, 121.4, 30, 4),
                    Rig.gga(31.2, 121.4, 20, 4) + Rig.gga(31.3, 121.5, 99, 5), 20);
            inclinometer.setSoTimeout(5000);
            Socket link = inclinometer.accept();
            // RS485 reply of address 1: x 2.50, y -1.00, z 0.30 in hundredths, CRC-16/MODBUS
            link.getOutputStream().write(new byte[]{0x01, 0x03, 0x06, 0x00, (byte) 0xFA, (byte) 0xFF, (byte) 0x9C, 0x00, 0x1E, (byte) 0x89, 0x53});
            await("guide point", 10000, () -> !tracks.isEmpty() && tracks.get(tracks.size() - 1).getDegreeX() == 2.5f
                    && tracks.get(tracks.size() - 1).getAngle() == 90f);
            MouldTrack track = tracks.get(tracks.size() - 1);
            double[] rod = Rig.xyh(31.2, 121.4, 20);
            // heading east: the front offset goes to Y (east)
            assertEquals(rod[0], track.getMouldX(), 1e-6);
            assertEquals(rod[1] + 2, track.getMouldY(), 1e-6);
            assertEquals(rod[2] - 1, track.getMouldH(), 1e-6);
            assertEquals(-1f, track.getDegreeY(), 1e-6);
            double vertical = 100 * Math.hypot(Math.tan(Math.toRadians(2.5)), Math.tan(Math.toRadians(-1)));
            assertEquals(vertical, track.getVerticality(), 1e-4);
            for (MouldTrack t : tracks) {
                assertEquals("only fixed positions", rod[2] - 1, t.getMouldH(), 1e-6);
            }
        } finally {
            CanBus.Instance().getMould().getMould().unBindSubject("test");
            Rig.close();
        }
    }

    @Test
    public void leverArmLeansWithTheTiltShownAndTurnsWithHeading() {
        // the mould passes {-x, -y, heading}; a point 14 m below the antenna, heading north.
        // x +1.2 (shown as 左: the mast top leans left): the point swings 14 sin 1.2° east
        double[] bn = SINS.An2Bn(new double[]{100, 200, 50}, new double[]{0, 0, -14}, new double[]{-1.2, 0, 0});
        assertEquals(100 + 14 * Math.sin(Math.toRadians(1.2)), bn[0], 1e-9);
        assertEquals(200, bn[1], 1e-9);
        assertEquals(50 - 14 * Math.cos(Math.toRadians(1.2)), bn[2], 1e-9);
        // y +0.8 (shown as 前): the point swings 14 sin 0.8° south
        bn = SINS.An2Bn(new double[]{100, 200, 50}, new double[]{0, 0, -14}, new double[]{0, -0.8, 0});
        assertEquals(100, bn[0], 1e-9);
        assertEquals(200 - 14 * Math.sin(Math.toRadians(0.8)), bn[1], 1e-9);
        // heading 90: the front points east, so the same lean swings the point west
        bn = SINS.An2Bn(new double[]{100, 200, 50}, new double[]{0, 0, -14}, new double[]{0, -0.8, 90});
        assertEquals(100 - 14 * Math.sin(Math.toRadians(0.8)), bn[0], 1e-9);
        assertEquals(200, bn[1], 1e-9);
    }
}
