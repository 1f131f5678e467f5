/*
 * Robolectric tests for the calibration screen's pages: each test works a page through its views,
 * saves, closes the activity and reopens it to check that the saved settings come back. open
 * builds the activity, selects a menu page and lets fragment transactions and the main looper
 * settle before any view lookup; close runs the activity down. The inclinometer test feeds
 * readings from a TCP peer and the depth test streams GNSS sentences through Rig, and each tears
 * its feed down in a finally block. Settings live in the ConfigUtil singleton, so each test first
 * sets the values it relies on.
 */
package com.fenrania.jimi.ui.activity;

import static com.fenrania.jimi.ui.activity.Ui.await;
import static com.fenrania.jimi.ui.activity.Ui.click;
import static com.fenrania.jimi.ui.activity.Ui.text;
import static com.fenrania.jimi.ui.activity.Ui.toast;
import static com.fenrania.jimi.ui.activity.Ui.type;
import static com.tj.cn.baseframework.bus.sensor.base.datasource.Peer.rtu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.Peer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.GpsEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    /** Opens the calibration screen on its page at position. */
    static ActivityController<CalibrationActivity> open(int position) {
        ActivityController<CalibrationActivity> controller = Robolectric.buildActivity(CalibrationActivity.class).setup();
        // Page 0 is the one shown at start, so only other pages need a menu click.
        if (position > 0) {
            ListView menu = controller.get().findViewById(R.id.lv_menu_calibration);
            menu.performItemClick(null, position, position);
        }
        controller.get().getFragmentManager().executePendingTransactions();
        // Runs the posted work so the page's views are bound and filled before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static void close(ActivityController<CalibrationActivity> controller) {
        // Runs the full teardown so the page drops its data bindings, which the inclinometer test
        // relies on.
        controller.pause().stop().destroy();
    }

    @Test
    public void inclinometerZeroingAndFilterAreKept() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // Clears the zeroing and the filter first, so the values checked after reopening can only
        // come from this test's saves.
        config.setAngleX("0");
        config.setAngleY("0");
        config.setFilterAngle(false);
        try (Peer peer = Peer.tcpServer()) {
            String[] address = peer.address().split(":");
            // The peer's address comes as "host:port"; the inclinometer is pointed there as a TCP
            // client.
            config.setAngleSerial(address[0], Integer.parseInt(address[1]));
            config.setAngleType(0);
            config.setAngleTrans(DeviceTransEnum.TCP);
            // The settings are written before the inclination server starts, since it starts the
            // link from them.
            CanBus.Instance().getSsm().initInclinationServer();
            peer.connect();
            ActivityController<CalibrationActivity> controller = open(0);
            CalibrationActivity a = controller.get();
            // x 2.50, y -1.00, z 0.30
            peer.send(rtu(1, 3, 0x00, 0xFA, 0xFF, 0x9C, 0x00, 0x1E));
            await("angles", 5000, () -> "2.5".equals(text(a, R.id.et_currentX_inclinationFragment)));
            click(a, R.id.btn_save_inclinationFragment);
            // Zeroing stores the negated reading: with x at 2.50 and y at -1.00 the offsets become
            // -2.5 and 1.0.
            assertEquals("归零完成", toast());
            assertEquals("-2.5", text(a, R.id.et_calibrationX_inclinationFragment));
            assertEquals("1.0", text(a, R.id.et_calibrationY_inclinationFragment));

            click(a, R.id.rl_switch_filter_inclinationFragment);
            type(a, R.id.et_max_inclinationFragment, "12");
            type(a, R.id.et_filter_inclinationFragment, "3");
            click(a, R.id.btn_saveFilter_inclinationFragment);
            // An eleven-digit maximum, past the int range, must be refused with the format toast;
            // the reopened page must still show the 12 saved before it.
            type(a, R.id.et_max_inclinationFragment, "99999999999");
            click(a, R.id.btn_saveFilter_inclinationFragment);
            assertEquals("数值格式错误", toast());
            TextView closedX = a.findViewById(R.id.et_currentX_inclinationFragment);
            // Keeps the old page's field and text to prove after closing that it no longer
            // updates.
            String closedAngle = closedX.getText().toString();
            close(controller);

            CalibrationActivity again = open(0).get();
            assertEquals("-2.5", text(again, R.id.et_calibrationX_inclinationFragment));
            assertEquals("1.0", text(again, R.id.et_calibrationY_inclinationFragment));
            assertEquals(View.VISIBLE, again.findViewById(R.id.iv_switch_open_filter_inclinationFragment).getVisibility());
            assertEquals("12", text(again, R.id.et_max_inclinationFragment));
            assertEquals("3", text(again, R.id.et_filter_inclinationFragment));
            // the closed page is unbound: a new angle (x 3.00) reaches only the open one
            peer.send(rtu(1, 3, 0x01, 0x2C, 0xFF, 0x9C, 0x00, 0x1E));
            // The offset applies to live readings: 3.00 plus the saved -2.5 shows 0.5.
            await("angles again", 5000, () -> "0.5".equals(text(again, R.id.et_currentX_inclinationFragment)));
            assertEquals(closedAngle, closedX.getText().toString());
            // back to the zeroed angle, which the rig keeps for the tests that follow
            peer.send(rtu(1, 3, 0x00, 0xFA, 0xFF, 0x9C, 0x00, 0x1E));
            // The first reading, 2.50, plus -2.5 gives 0.0, leaving the inclinometer at the zeroed
            // angle for the later tests.
            await("zeroed angles", 5000, () -> "0.0".equals(text(again, R.id.et_currentX_inclinationFragment)));
        } finally {
            // Unregisters the inclinometer feed even when an assertion fails, so it does not reach
            // later tests.
            CanBus.Instance().getSsm().unRegister("SSM_INCLINATION");
        }
    }

    @Test
    public void pressurePumpValuesAreSaved() {
        // Preset values prove the page reads its fields from the settings when it opens.
        ConfigUtil.getInstance().setSidepanelElectric("1.5");
        ConfigUtil.getInstance().setExpansionsprayElectric("2.0");
        ActivityController<CalibrationActivity> controller = open(1);
        CalibrationActivity a = controller.get();
        assertEquals("1.5", text(a, R.id.et_sidepanel_electricfragment));
        type(a, R.id.et_sidepanel_electricfragment, "3.25");
        type(a, R.id.et_expansionspray_electricfragment, "4.5");
        type(a, R.id.et_calibrationper, "1.2");
        // With the current pressure at 0.00 the calibration is refused by a toast, and the entered
        // 1.2 stays as typed.
        type(a, R.id.et_now_electricfragment, "0.00");
        click(a, R.id.btn_calibration_per);
        assertEquals("工作压力不可为0", toast());
        assertEquals("1.2", text(a, R.id.et_calibrationper));
        click(a, R.id.btn_save_pressurepumpFragment);
        assertEquals("保存完成", toast());
        close(controller);

        CalibrationActivity again = open(1).get();
        assertEquals("3.25", text(again, R.id.et_sidepanel_electricfragment));
        assertEquals("4.5", text(again, R.id.et_expansionspray_electricfragment));
    }

    @Test
    public void depthUnitFromCountsAndLengthOrBaseStationDeltasAreSaved() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // Encoder type 0 shows the count-based layout; type 3 below shows the GNSS layout.
        config.setEncoderType(0);
        ActivityController<CalibrationActivity> controller = open(2);
        CalibrationActivity a = controller.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_encoder_transducerFragment).getVisibility());
        type(a, R.id.et_number_transducerFragment, "1000");
        click(a, R.id.btn_startEncode_transducerFragment);
        type(a, R.id.et_number_transducerFragment, "3000");
        click(a, R.id.btn_endEncode_transducerFragment);
        type(a, R.id.et_length_transducerFragment, "2.5");
        type(a, R.id.et_startEncode_transducerFragment, "99999999999");
        // An eleven-digit start count, past the int range, must be refused with the format toast.
        click(a, R.id.btn_caculate_transducerFragment);
        assertEquals(a.getString(R.string.toast_number_format), toast());
        type(a, R.id.et_startEncode_transducerFragment, "1000");
        click(a, R.id.btn_caculate_transducerFragment);
        // The unit is length over the count span: 2.5 / (3000 - 1000) = 0.00125, shown with ten
        // decimals and read back as "0.00125" after saving.
        assertEquals("0.0012500000", text(a, R.id.et_unit_transducerFragment));
        click(a, R.id.btn_save_transducerFragment);
        assertEquals(a.getString(R.string.toast_save_successful), toast());
        close(controller);
        assertEquals("0.00125", text(open(2).get(), R.id.et_unit_transducerFragment));

        config.setEncoderType(3);
        controller = open(2);
        CalibrationActivity base = controller.get();
        assertEquals(View.VISIBLE, base.findViewById(R.id.ll_gps_transducerFragment).getVisibility());
        click(base, R.id.btn_base_transducerFragment);
        // With no GNSS data yet, the base button reports the invalid fix quality instead of taking
        // a value.
        assertEquals("无效定位", toast());
        close(controller);
        try {
            // the board's antenna at 23 m, the base (rod) GNSS at 20.5 m, both RTK fixed
            StringBuilder board = new StringBuilder();
            StringBuilder rod = new StringBuilder();
            for (int i = 0; i < 100; i++) {
                board.append(Rig.ths(0)).append(Rig.gga(30, 117, 23, 4));
                rod.append(Rig.gga(30, 117, 20.5, 4));
            }
            Rig.board(board.toString(), rod.toString(), 50);
            controller = open(2);
            CalibrationActivity fixed = controller.get();
            String rtk = GpsEnum.Gps1PositionType.RTK_FIXED.getName();
            // The base button is pressed only once the rod GNSS shows a fixed solution, so the
            // delta comes from live heights.
            await("base fix", 5000, () -> rtk.equals(text(fixed, R.id.et_base_quary)));
            click(fixed, R.id.btn_base_transducerFragment);
            // The clearance is antenna height minus rod height: 23 - 20.5 = 2.50.
            assertEquals("2.50", text(fixed, R.id.et_terrain_clearance));
            type(fixed, R.id.et_gps1dlta_transducerFragment, "0.40");
            type(fixed, R.id.et_len_transducerFragment, "15.00");
            click(fixed, R.id.btn_save_transducerFragment);
            close(controller);
        } finally {
            // Stops the GNSS streams even on failure; the reopened page below then has no live
            // data, so its values can only come from the saved settings.
            Rig.close();
        }
        CalibrationActivity reopened = open(2).get();
        assertEquals("2.50", text(reopened, R.id.et_terrain_clearance));
        assertEquals("0.40", text(reopened, R.id.et_gps1dlta_transducerFragment));
        assertEquals("15.00", text(reopened, R.id.et_len_transducerFragment));
    }
}
