/*
 * Drives the settings screen and the guidance menu under Robolectric. The first test seeds the
 * operator session through SysOperator and builds SettingActivity. It then checks the menu, the
 * login page and the jump to the encoder screen. Last, it checks that confirming the log-out
 * dialog empties the session and starts SplashScreenActivity with a RESTART extra of 1, both while
 * the screen stays open and after it has been destroyed. The second test logs in from the launcher
 * against a PlatformServer given an empty pile list and opens five screens in turn from the
 * guidance menu dialog, stopping the server in a finally block.
 */
package com.fenrania.jimi.ui.activity;

import static com.fenrania.jimi.ui.activity.Ui.await;
import static com.fenrania.jimi.ui.activity.Ui.click;
import static com.fenrania.jimi.ui.activity.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.ui.activity.device.EncoderDeviceActivity;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.utils.TimeConvert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void loginPageShowsTheOperatorAndLogsOutToTheLauncher() throws Exception {
        // The session values are set and saved before the activity is built, because its login
        // page is read straight after setup without any menu entry being chosen.
        SysOperator.setUserName("张工");
        SysOperator.setLoginTime(1_700_000_000_000L);
        SysOperator.setRandomCode("abc");
        SysOperator.saveConfig();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView menu = a.findViewById(R.id.lv_menu_setting);
        // Six entries are expected, with the login-info string at position 0.
        assertEquals(6, menu.getAdapter().getCount());
        assertEquals(a.getString(R.string.logininfo), menu.getAdapter().getItem(0));
        assertEquals("张工", text(a, R.id.userName_cfg));
        // The expected time goes through the same TimeConvert call on the same millisecond value,
        // so the check does not depend on the machine's time zone.
        assertEquals(TimeConvert.getDateToString(1_700_000_000_000L), text(a, R.id.et_time_fragment_cfglogin));

        // Robolectric records started Intents instead of launching them, so getNextStartedActivity
        // reads back what the click at position 1 started.
        menu.performItemClick(null, 1, 1);
        assertEquals(EncoderDeviceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The exit button opens a confirm dialog, and its confirm button starts the log-out; await
        // keeps idling the main looper for up to 5000 ms until the activity reports it is
        // finishing.
        click(a, R.id.btn_loginExit_fragment_cfgLogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_tip).performClick();
        await("log-out", 5000, a::isFinishing);
        Intent launcher = shadowOf(a).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(1, launcher.getIntExtra("RESTART", 0));
        assertEquals("", SysOperator.getUserName());
        assertEquals("", SysOperator.getRandomCode());

        // leaving the screen while the log-out runs still logs out to the launcher
        SysOperator.setRandomCode("abc");
        // The random code is set again so that its return to the empty string shows that this
        // second log-out ran; the wait below polls it instead of isFinishing, because the activity
        // is destroyed on purpose.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity left = controller.get();
        click(left, R.id.btn_loginExit_fragment_cfgLogin);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_tip).performClick();
        // Pause, stop and destroy run right after the confirm click and before any looper idle, so
        // the log-out has to finish with the screen gone and still start the launcher.
        controller.pause().stop().destroy();
        await("log-out after leaving", 5000, () -> "".equals(SysOperator.getRandomCode()));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(left).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuidanceMenuOpensEachScreen() throws Exception {
        // The session is checked out before logging in through the launcher.
        SysOperator.checkOut();
        PlatformServer platform = Screens.platform(new ArrayList<>());
        try {
            // The two arrays are paired by index: the button at position i in the menu dialog must
            // start the screen at position i.
            GuideActivity_H guide = Screens.logIn(Screens.launch(), "operator", "123456");
            int[] buttons = {R.id.btn_project_menu, R.id.btn_zone_menu, R.id.btn_calibration_menu,
                    R.id.btn_setting_menu, R.id.btn_result_menu};
            Class<?>[] screens = {ProjectManagerActivity.class, PileZoneManagerActivity.class,
                    CalibrationActivity.class, SettingActivity.class, ResultQueryActivity.class};
            for (int i = 0; i < buttons.length; i++) {
                // The menu is opened anew on each pass, and the latest dialog is the one whose
                // button is clicked.
                click(guide, R.id.btn_menu_guide);
                ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
                Intent next = shadowOf(guide).getNextStartedActivity();
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
                // Each started screen is also built from the recorded Intent and set up, so the
                // test fails if it cannot be created with the extras the guide passed.
                Robolectric.buildActivity((Class<? extends Activity>) screens[i], next).setup();
            }
        } finally {
            platform.stop();
        }
    }
}
