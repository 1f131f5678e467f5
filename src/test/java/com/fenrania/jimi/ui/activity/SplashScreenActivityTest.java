/*
 * Checks the log-in on the launcher screen. One test sets up a PlatformServer given an empty pile
 * list and the rig, then enters a wrong password and expects a refusal toast, no started screen
 * and an empty random code. It then logs in correctly and checks the operator, machine and device
 * read back from SysOperator, the board and upload sensor nodes on the CanBus, and a mould
 * appearing on the map. The other test closes the upload transport and rebuilds the upload server,
 * and expects the log-in to be refused with a toast. Screens.stop runs after every test.
 */
package com.fenrania.jimi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.fenrania.jimi.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;


@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    @After
    public void tearDown() {
        // Runs after each test, including a failed one, so what Screens started does not carry
        // into the next test.
        Screens.stop();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensGuidanceWithTheSensors() throws Exception {
        SysOperator.checkOut();
        Screens.platform(Collections.emptyList());
        Screens.rig();
        SplashScreenActivity splash = Screens.launch();

        Screens.fill(splash, "operator", "654321");
        // The refusal is seen only as a toast, so the test polls the latest toast text and then
        // checks that no Intent was started.
        Screens.await("the refusal", 10000, () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("", SysOperator.getRandomCode());

        GuideActivity_H guide = Screens.logIn(splash, "operator", "123456");
        assertEquals("张工", SysOperator.getUserName());
        assertEquals("101", SysOperator.getMachineId());
        assertEquals("rig101", SysOperator.getDeviceName());
        // Both nodes are looked up by key on the shared CanBus instance after the log-in.
        assertNotNull(CanBus.Instance().getSsm().get("SSM_BOARD"));
        assertNotNull(CanBus.Instance().getSsm().get("SSM_UPLOAD"));
        MapView map = guide.findViewById(R.id.cfgmap_guide);
        // Polls for up to 10 s until the map's mould is set, which the test takes as the rig's
        // position having arrived from the sensors.
        Screens.await("the rig's position from the sensors", 10000, () -> map.getMap().getMould() != null);
    }

    @Test
    public void withoutTheUploadLinkTheLogInIsRefused() throws Exception {
        SysOperator.checkOut();
        // The transport is set to CLOSE and initUploadServer is called again before the launcher
        // opens, so the password is correct and the closed upload link is left as the cause of the
        // refusal.
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initUploadServer();
        SplashScreenActivity splash = Screens.launch();
        Screens.fill(splash, "operator", "123456");
        Screens.await("the refusal", 5000, () -> ShadowToast.showedToast("当前未开启数据上传，请开启"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
