/*
 * Robolectric tests that drive the horizontal guidance screen from the launcher login through to
 * its buttons. Each test uses start to prepare the settings, the local database, a local platform
 * server and a replayed rig. It then taps views and waits with await, which idles the main looper
 * until a condition holds or the time runs out. Piles are laid out in whole metres north and east
 * of the rig, so each expected offset follows directly from a pile's row and column. The
 * ConfigUtil, SysOperator and CanBus singletons keep their state from one step of a test to the
 * next, and tearDown releases the replayed sensors and the server after every test.
 */
package com.fenrania.jimi.ui.activity;

import static com.fenrania.jimi.ui.activity.Screens.await;
import static com.fenrania.jimi.ui.activity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.Button;

import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.track.map.CFGMap;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class GuideActivity_HTest {
    @After
    public void tearDown() {
        // Screens.stop closes the rig replay and stops the platform server if one was started, so
        // the next test can bind its own server and replay afresh.
        Screens.stop();
    }

    /** Four piles P-r-c (r, c = 1, 2) r m north and c m east of the rig, stored as the working zone. */
    private static List<PilePointModel> piles() {
        // Each call returns a new mutable list, so a test can mark or add piles (as two tests
        // below do) without touching another test's data; the order is P-1-1, P-1-2, P-2-1, P-2-2,
        // so index 3 is P-2-2.
        List<PilePointModel> piles = new ArrayList<>();
        for (int r = 1; r <= 2; r++) {
            for (int c = 1; c <= 2; c++) {
                piles.add(Screens.pile(r, c));
            }
        }
        return piles;
    }

    /** The guidance screen after logging in at the launcher, with the rig standing by the piles. */
    private GuideActivity_H start(boolean auto, List<PilePointModel> stored, List<PilePointModel> served, double... drop) throws Exception {
        // Everything the login needs is set up before the launcher is built: the working zone id,
        // the stored piles, the piles the platform serves and the rig's replayed fixes. "stored"
        // goes into the local database as a manual zone, while "served" is only what the server
        // answers. Each value in drop adds ten rod fixes that many metres below ALT after twenty
        // level ones, so passing no drop keeps the rod at ALT.
        SysOperator.checkOut();
        SysOperator.setSiteIntervalId(Screens.ZONE);
        ConfigUtil.getInstance().setAutoStrategy(auto);
        Screens.store(stored);
        Screens.platform(served);
        Screens.rig(drop);
        // These credentials match the single user that Screens.platform writes into the server's
        // data.
        return Screens.logIn(Screens.launch(), "operator", "123456");
    }

    /**
     * A pile's design X is its northing and its design Y its easting (Screens.pile adds r to X and
     * c to Y), so the screen x comes from getDesignY and the screen y from getDesignX.
     */
    private static void tap(MapView view, PilePointModel pile) {
        CFGMap map = view.getMap();
        float x = map.toScreenX(pile.getDesignY());
        float y = map.toScreenY(pile.getDesignX());
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart with the same down time, make the map see a
        // tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void liveGuidanceToAPileTappedOnTheMap() throws Exception {
        GuideActivity_H guide = start(false, piles(), piles());
        MapView map = guide.findViewById(R.id.cfgmap_guide);
        // A tap only hits a pile once all four are drawn and the rig's model exists, so the test
        // waits for both first.
        await("the piles and the rig on the map", 10000,
                () -> map.getMap().piles().size() == 4 && map.getMap().getMould() != null);

        // P-2-1 lies 2 m north and 1 m east of the rig, and the replayed heading is 0, so the
        // expected offsets are 200 cm forward and 100 cm to the right.
        tap(map, Screens.pile(2, 1));
        await("the pile tapped", 5000, () -> "P-2-1".equals(text(guide, R.id.tv_pilename_guide)));
        assertEquals("uuid-2-1", map.getMap().getSelectedPile().getUUID());
        await("the offsets", 5000, () -> !text(guide, R.id.tv_front_guide).isEmpty());
        assertEquals("向前⬆ 200cm", text(guide, R.id.tv_front_guide));
        assertEquals("向右➡ 100cm", text(guide, R.id.tv_left_guide));
        // The rod's fixes lie at the same latitude and longitude as the board's, 3 m lower, so
        // both verticality fields are expected at zero.
        assertEquals("0.00%", text(guide, R.id.tv_vertical_guide));
        assertEquals("0.0", text(guide, R.id.tv_vertical_left));

        // pile(-20, -20) is used only for its position, 20 m south and west of the rig; it is
        // never stored, so the tap lands away from every pile.
        tap(map, Screens.pile(-20, -20));
        await("the selection cleared by a tap away from the piles", 5000, () -> text(guide, R.id.tv_pilename_guide).isEmpty());
    }

    @Test
    public void pileListSearchesByNameAndRowColumnAndAsksBeforeAFinishedPile() throws Exception {
        List<PilePointModel> piles = piles();
        // Index 3 is P-2-2, which is marked finished so that choosing it later brings up a
        // warning.
        piles.get(3).setIsFinish(PileFinishStateEnum.FINISH.getMode());
        GuideActivity_H guide = start(false, piles, piles);
        MapView map = guide.findViewById(R.id.cfgmap_guide);
        await("the piles", 10000, () -> map.getMap().piles().size() == 4);

        guide.findViewById(R.id.btn_pilelist_guide).performClick();
        // The wait checks for the list view as well as for a dialog, because the latest dialog
        // could be another one.
        await("the pile list", 5000, () -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.lv_pile_pilelist) != null);
        Dialog list = Screens.dialog();
        ListView rows = list.findViewById(R.id.lv_pile_pilelist);
        assertEquals(4, rows.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.et_name_pilelist)).setText("P-2");
        list.findViewById(R.id.btn_query_name_pilelist).performClick();
        assertEquals(2, rows.getAdapter().getCount());
        ((EditText) list.findViewById(R.id.et_row_pilelist)).setText("1");
        ((EditText) list.findViewById(R.id.et_col_pilelist)).setText("2");
        // Row 1, column 2 matches only P-1-2.
        list.findViewById(R.id.btn_query_rowcol_pilelist).performClick();
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        await("P-1-2 chosen", 5000, () -> "P-1-2".equals(text(guide, R.id.tv_pilename_guide)));

        guide.findViewById(R.id.btn_pilelist_guide).performClick();
        // Comparing with the first dialog ensures the list being checked is the newly opened one.
        await("the pile list again", 5000, () -> Screens.dialog() != list && Screens.dialog().findViewById(R.id.lv_pile_pilelist) != null);
        ListView all = Screens.dialog().findViewById(R.id.lv_pile_pilelist);
        // Position 3 of the unfiltered list is P-2-2, the finished pile.
        all.performItemClick(null, 3, 3);
        await("the warning", 5000, () -> Screens.dialog().findViewById(R.id.tv_title_tip) != null);
        Dialog warning = Screens.dialog();
        assertEquals("警告", ((TextView) warning.findViewById(R.id.tv_title_tip)).getText().toString());
        // While the warning is open, the earlier choice stays on screen; only confirming switches
        // to P-2-2.
        assertEquals("P-1-2", text(guide, R.id.tv_pilename_guide));
        warning.findViewById(R.id.btn_confirm_tip).performClick();
        await("P-2-2 chosen", 5000, () -> "P-2-2".equals(text(guide, R.id.tv_pilename_guide)));
        assertNotNull(map.getMap().getSelectedPile());
    }

    private static Button button(GuideActivity_H guide, int id) {
        return guide.findViewById(id);
    }

    private static PilePointModel stored(String uuid) {
        // get(0) throws if no row has this UUID, which fails the test.
        return new PilePointDaoImpl().queryAll(new SqlParam.Builder(PilePointModel.class)
                .selection("UUID = ?", new String[]{uuid}).build()).get(0);
    }

    private static int results(String uuid) {
        return new ResultDaoImpl().queryCount(new SqlParam.Builder(ResultModel.class)
                .selection("UUID = ?", new String[]{uuid}).build());
    }

    /** Selects the pile by a tap on the map. */
    private static void choose(GuideActivity_H guide, PilePointModel pile) throws Exception {
        // The wait comes before the tap because tapping an empty map would select nothing.
        MapView map = guide.findViewById(R.id.cfgmap_guide);
        await("the piles on the map", 10000, () -> map.getMap().piles().size() == 4 && map.getMap().getMould() != null);
        tap(map, pile);
        await("the pile chosen", 5000, () -> pile.getPileName().equals(text(guide, R.id.tv_pilename_guide)));
    }

    @Test
    public void startRecordsWithTheEncoderAndStopWritesAndPublishesTheResult() throws Exception {
        // An empty temporary file serves as the File transport's source, so the transport server
        // has nothing to read from it.
        File empty = File.createTempFile("trans", ".txt");
        ConfigUtil.getInstance().setTransTrans(DeviceTransEnum.File);
        ConfigUtil.getInstance().setTransSerial(empty.getAbsolutePath(), 1000);
        // initTransServer is called after the settings change so the transport device is built
        // with them.
        CanBus.Instance().getSsm().initTransServer();
        Rig.iot();
        // The MQTT callback thread adds to this list while the test thread reads it, hence a
        // copy-on-write list.
        List<String> published = new CopyOnWriteArrayList<>();
        MqttClient broker = Rig.subscribe("thing/#", published);
        try {
            // The rod falls in steps of 0.5 m down to 2.5 m below ALT, which is expected to give a
            // depth reading starting with a non-zero digit.
            GuideActivity_H guide = start(false, piles(), piles(), 0.5, 1, 1.5, 2, 2.5);
            choose(guide, Screens.pile(1, 1));
            button(guide, R.id.btn_startpiling_guide).performClick();
            await("recording", 10000, () -> "停止".equals(button(guide, R.id.btn_startpiling_guide).getText().toString()));
            assertEquals("记录", ShadowToast.getTextOfLatestToast());
            await("the depth from the encoder", 15000, () -> text(guide, R.id.tv_drillDepth_guide).matches("[1-9].*"));
            // Process rows for uuid-1-1 are expected in the database while recording is running.
            await("the process rows", 15000, () -> new PilingProcessDaoImpl().queryCount(new SqlParam.Builder(PilingProcessModel.class)
                    .selection("UUID = ?", new String[]{"uuid-1-1"}).build()) > 0);

            // A second click on the same button stops the recording.
            button(guide, R.id.btn_startpiling_guide).performClick();
            await("the result", 10000, () -> "已加入上传队列".equals(ShadowToast.getTextOfLatestToast()));
            // Stopping writes exactly one result row for the pile.
            assertEquals(1, results("uuid-1-1"));
            await("the result published", 10000, () -> published.toString().contains("uuid-1-1"));
            assertEquals("开始", button(guide, R.id.btn_startpiling_guide).getText().toString());
            assertEquals("", text(guide, R.id.tv_pilename_guide));
        } finally {
            broker.disconnect();
            ConfigUtil.getInstance().setTransTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initTransServer();
        }
    }

    @Test
    public void aPileUnderOneMetreDeepIsReset() throws Exception {
        // No drop is passed, so the rod stays at ALT and the depth never reaches one metre.
        GuideActivity_H guide = start(false, piles(), piles());
        choose(guide, Screens.pile(1, 2));
        button(guide, R.id.btn_startpiling_guide).performClick();
        await("recording", 10000, () -> "停止".equals(button(guide, R.id.btn_startpiling_guide).getText().toString()));
        // While recording, the stored pile is UNFIRST; after the stop it returns to ISFIRST and no
        // result row is written.
        assertEquals(PileOpenStateEnum.UNFIRST.getMode(), stored("uuid-1-2").getIsFirst());
        button(guide, R.id.btn_startpiling_guide).performClick();
        await("the finish", 10000, () -> "开始".equals(button(guide, R.id.btn_startpiling_guide).getText().toString()));
        assertEquals(PileOpenStateEnum.ISFIRST.getMode(), stored("uuid-1-2").getIsFirst());
        assertEquals(0, results("uuid-1-2"));
    }

    @Test
    public void automaticModeStartsAtThePileAndTheWorkButtonMarksAndUnmarksIt() throws Exception {
        List<PilePointModel> piles = piles();
        // P-0-0 stands directly under the rig, so the automatic strategy should start on it.
        piles.add(Screens.pile(0, 0));
        GuideActivity_H guide = start(true, piles, piles);
        Button work = button(guide, R.id.btn_startpiling_guide);
        // In automatic mode the work button carries the "标记" label from the start.
        assertEquals("标记", work.getText().toString());
        await("the strategy starting the pile under the rig", 15000, () -> "P-0-0".equals(text(guide, R.id.tv_pilename_guide))
                && "记录".equals(ShadowToast.getTextOfLatestToast()));
        // Each click toggles the mark: the first sets SIGN in the database and the second sets
        // UNFIRST again.
        work.performClick();
        await("the mark", 5000, () -> "标记成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已标记", work.getText().toString());
        assertEquals(PileOpenStateEnum.SIGN.getMode(), stored("uuid-0-0").getIsFirst());
        work.performClick();
        await("the unmark", 5000, () -> "取消标记成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("标记", work.getText().toString());
        assertEquals(PileOpenStateEnum.UNFIRST.getMode(), stored("uuid-0-0").getIsFirst());
    }

    @Test
    public void automaticModeDownloadsThePilesAroundTheRig() throws Exception {
        // Nothing is stored locally, but the server serves the four piles.
        GuideActivity_H guide = start(true, new ArrayList<>(), piles());
        MapView map = guide.findViewById(R.id.cfgmap_guide);
        await("the rig's fix", 10000, () -> map.getMap().getMould() != null);
        assertEquals(0, map.getMap().piles().size());
        // With an empty map in automatic mode, the pile list button triggers a download; the test
        // then waits for the success toast and for four piles on the map.
        button(guide, R.id.btn_pilelist_guide).performClick();
        await("the download", 15000, () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        await("the piles on the map", 5000, () -> map.getMap().piles().size() == 4);
        assertEquals("P-2-2", stored("uuid-2-2").getPileName());
    }

    /** Confirms the switch, lets its exception end the app and starts the app again as scheduled. */
    private static GuideActivity_H switchAndRestart(GuideActivity_H guide, int id) throws Exception {
        // Clearing the killed-process record makes the wasKilled check below reflect only this
        // switch.
        ShadowProcess.clearKilledProcesses();
        button(guide, id).performClick();
        try {
            Screens.dialog().findViewById(R.id.btn_confirm_tip).performClick();
            fail("the switch ends the app");
        } catch (IllegalStateException e) {
            // Confirming the switch throws out of the click; the exception is handed to the
            // default handler, as an uncaught exception would be. The checks below show that this
            // kills the process, finishes the screen and schedules a restart alarm.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(guide.isFinishing());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The restart intent is read from the PendingIntent of the next scheduled alarm.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), restart.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, restart).setup().get();
        // The splash screen started from that intent moves straight on to the guidance screen
        // without a login, and Screens.open waits for that screen's count.
        return Screens.open(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void nightAndScreenSwitchesRestartTheAppInTheOtherMode() throws Exception {
        GuideActivity_H guide = start(false, piles(), piles());
        // The starting values are read first because each confirmed switch is expected to invert
        // exactly one of them.
        boolean night = ConfigUtil.getInstance().getNight();
        boolean horizontal = ConfigUtil.getInstance().getDisplay();
        guide = switchAndRestart(guide, R.id.btn_night_guide);
        assertEquals(!night, ConfigUtil.getInstance().getNight());
        guide = switchAndRestart(guide, R.id.btn_screen_guide);
        assertEquals(!horizontal, ConfigUtil.getInstance().getDisplay());

        // This dialog is left unconfirmed so the app is not ended a third time; the expected
        // wording is picked from the night value read before the first switch.
        button(guide, R.id.btn_night_guide).performClick();
        String offer = ((TextView) Screens.dialog().findViewById(R.id.tv_message_tip)).getText().toString();
        assertTrue(offer, offer.contains(night ? "定位引导" : "定高引导"));
    }

    @Test
    public void todaysCountAndExitAfterConfirmation() throws Exception {
        ResultModel result = new ResultModel();
        result.setUUID("done-today");
        // The sink time is the current NTP time, so the row counts as done today and the count
        // shows 1.
        result.setSinksTime(NTP.currentTimeMillis());
        new ResultDaoImpl().insertAll(new SqlParam.Builder(ResultModel.class).build(), Strategy.REPLACE, List.of(result));
        GuideActivity_H guide = start(false, piles(), piles());
        await("today's count", 5000, () -> "1".equals(text(guide, R.id.tv_piledcount_guide)));

        button(guide, R.id.btn_menu_guide).performClick();
        // Exit sits inside the menu dialog and opens a confirmation dialog, which becomes the
        // latest one.
        Screens.dialog().findViewById(R.id.btn_exit_menu).performClick();
        Dialog tip = Screens.dialog();
        assertEquals("是否确认退出?", ((TextView) tip.findViewById(R.id.tv_message_tip)).getText().toString());
        tip.findViewById(R.id.btn_confirm_tip).performClick();
        // The exit is confirmed by the process being killed, not by the screen closing alone.
        await("the exit", 10000, () -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(guide.isFinishing());
    }
}
