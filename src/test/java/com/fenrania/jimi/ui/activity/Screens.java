package com.fenrania.jimi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.jimi.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * What the screen tests start the app with: the platform stand-in on a free port (one operator,
 * one zone of piles), the rig replayed from NMEA files at LAT / LNG (heading 0), the settings
 * pointing at them, and the launcher.
 */
final class Screens {
    static final double LAT = 30.0, LNG = 117.0, ALT = 20.0;
    static final String ZONE = "SI9";
    static final double X = Rig.xyh(LAT, LNG, ALT)[0], Y = Rig.xyh(LAT, LNG, ALT)[1];
    static PlatformServer platform;

    private Screens() {
    }

    /** A pile of the zone r metres north and c metres east of the rig. */
    static PilePointModel pile(int r, int c) {
        PilePointModel pile = new PilePointModel();
        pile.setUUID("uuid-" + r + "-" + c);
        pile.setPileName("P-" + r + "-" + c);
        pile.setPilingZoneName("九区");
        pile.setSiteIntervalId(ZONE);
        pile.setSiteId("SITE9");
        pile.setAreaId("AREA9");
        pile.setDesignX(X + r);
        pile.setDesignY(Y + c);
        pile.setDesignH(ALT - 12);
        pile.setDesignLength(12);
        pile.setPileDiameter(500);
        pile.setRow(r);
        pile.setSequence(c);
        return pile;
    }

    /** The platform stand-in answering with these piles in zone ZONE. */
    static PlatformServer platform(List<PilePointModel> piles) throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("users", List.of(Map.of("account", "operator", "pwd", "123456", "userName", "张工",
                "machineId", "101", "terminalId", "201", "sectId", "S1", "deviceName", "rig101")));
        data.put("sites", List.of(Map.of("siteId", "SITE9", "siteName", "九号工点", "sectId", "S1")));
        data.put("siteIntervals", List.of(Map.of("siteIntervalId", ZONE, "siteId", "SITE9", "pilingZoneName", "九区")));
        data.put("machines", List.of());
        data.put("terminals", List.of());
        List<Object> rows = new ArrayList<>();
        Gson gson = new Gson();
        for (PilePointModel pile : piles) {
            Map<?, ?> row = gson.fromJson(gson.toJson(pile), Map.class);
            ((Map<String, Object>) row).put("Rid", pile.getContentValues().getAsString("Rid"));
            rows.add(row);
        }
        data.put("piles", rows);
        File file = File.createTempFile("platform", ".json");
        Files.write(file.toPath(), gson.toJson(data).getBytes(StandardCharsets.UTF_8));
        platform = new PlatformServer(file, 0);
        platform.start();
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", platform.getPort());
        CanBus.Instance().getSsm().initUploadServer();
        return platform;
    }

    /** Closes the sensors and the platform stand-in a test opened. */
    static void stop() {
        Rig.close();
        if (platform != null) {
            platform.stop();
            platform = null;
        }
    }

    /** Stores the piles as the working zone (manual). */
    static void store(List<PilePointModel> piles) {
        new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE,
                new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int position) {
                        PilingZoneModel zone = new PilingZoneModel();
                        zone.setSiteIntervalId(ZONE);
                        zone.setPilingZoneName("九区");
                        zone.setType(PilingZoneTypeEnum.manully.type);
                        return zone.getContentValues();
                    }
                });
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.REPLACE, piles);
    }

    /**
     * The rig at LAT / LNG, heading 0, RTK fixed: the board gives the heading, the rod's GNSS
     * (the encoder) the position, its height falling from ALT by the given steps in metres.
     */
    static void rig(double... drop) throws Exception {
        StringBuilder board = new StringBuilder();
        StringBuilder rod = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            board.append(Rig.ths(0)).append(Rig.gga(LAT, LNG, ALT + 3, 4));
            rod.append(Rig.gga(LAT, LNG, ALT, 4));
        }
        for (double d : drop) {
            for (int i = 0; i < 10; i++) {
                rod.append(Rig.gga(LAT, LNG, ALT - d, 4));
            }
        }
        Rig.board(board.toString(), rod.toString(), 50);
    }

    /** The app as its launcher starts it. */
    static SplashScreenActivity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    /** Logs in on the launcher's form and opens the screen it starts. */
    static GuideActivity_H logIn(SplashScreenActivity splash, String user, String password) throws Exception {
        fill(splash, user, password);
        final Intent[] next = new Intent[1];
        await("the guidance screen", 10000, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(GuideActivity_H.class.getName(), next[0].getComponent().getClassName());
        return open(next[0]);
    }

    /** Types user and password on the launcher's form and presses log-in. */
    static void fill(SplashScreenActivity splash, String user, String password) {
        ((EditText) splash.findViewById(R.id.et_user_splash)).setText(user);
        ((EditText) splash.findViewById(R.id.et_password_splash)).setText(password);
        splash.findViewById(R.id.btn_login_splash).performClick();
    }

    static GuideActivity_H open(Intent intent) throws Exception {
        GuideActivity_H guide = Robolectric.buildActivity(GuideActivity_H.class, intent).setup().get();
        await("today's count", 5000, () -> !text(guide, R.id.tv_piledcount_guide).isEmpty());
        return guide;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dialog last shown. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the screen's thread until the condition holds, for at most timeoutMs. */
    static void await(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")",
                    System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
