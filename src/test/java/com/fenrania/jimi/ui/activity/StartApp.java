/*
 * Runs the app's start-up in one Robolectric test and saves pictures of its screens. It builds a
 * 3×3 grid of nine piles, stores them and serves them from the platform. It opens an NTRIP caster
 * on a port the system picks and points the differential settings at it over TCP. It then sets up
 * the rig and reopens the sensors so they read those settings. After logging in from the launcher,
 * it waits for the map to show the rig and all nine piles, selects the centre pile, opens the pile
 * list and then the menu. After each step snap writes a PNG of the window or dialog into
 * target/start. Screens.stop in the finally block shuts everything down even when a step fails.
 */
package com.fenrania.jimi.ui.activity;

import static com.fenrania.jimi.ui.activity.Screens.await;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenrania.jimi.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ntrip.NtripCaster;

/**
 * Starts the app as its users do (README "Start"): with the platform stand-in, the NTRIP caster
 * stand-in and the broker (mosquitto on 127.0.0.1:1883) running and the saved settings pointing
 * at them, the rig replayed from NMEA files, it opens the launcher, logs in, chooses a pile on the
 * map, opens the pile list and the menu, and writes a PNG of each screen to target/start/.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {
    private static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        // r and c each run from 1 to 3, giving the nine piles that the map wait below counts.
        List<PilePointModel> piles = new ArrayList<>();
        for (int r = 1; r <= 3; r++) {
            for (int c = 1; c <= 3; c++) {
                piles.add(Screens.pile(r, c));
            }
        }
        SysOperator.checkOut();
        SysOperator.setSiteIntervalId(Screens.ZONE);
        Screens.store(piles);
        Screens.platform(piles);
        // Port 0 lets the caster take a free port, read back with getPort; its credential map
        // holds the rover/secret pair and the MP mount point that the NtripParam below repeats.
        try (NtripCaster caster = new NtripCaster(0, Collections.singletonMap("rover", "secret"), new byte[2048], "MP")) {
            ConfigUtil config = ConfigUtil.getInstance();
            NtripParam ntrip = new NtripParam();
            ntrip.setUserId("rover");
            ntrip.setPwd("secret");
            ntrip.setMountpoint("MP");
            config.setDiffNtrip(ntrip);
            config.setDiffTrans(DeviceTransEnum.TCP);
            // The caster's actual port is used here, since it is only known after the caster
            // opened.
            config.setDiffSerial("127.0.0.1", caster.getPort());
            Rig.iot();
            Screens.rig(0.5, 1, 1.5);
            // the sensors open from the settings just saved, as at the start of the app
            CanBus.Instance().getSsm().closeSenrsors();
            CanBus.Instance().getSsm().openSensors();

            OUT.mkdirs();
            SplashScreenActivity splash = Screens.launch();
            snap(splash.getWindow().getDecorView(), "1-launcher");
            GuideActivity_H guide = Screens.logIn(splash, "operator", "123456");
            MapView map = guide.findViewById(R.id.cfgmap_guide);
            // Both must hold at once: a mould on the map and exactly nine piles, the size of the
            // grid built above.
            await("the rig and the piles", 10000, () -> map.getMap().getMould() != null && map.getMap().piles().size() == 9);
            snap(guide.getWindow().getDecorView(), "2-guidance");
            // The selection is cleared before guide.selected picks P-2-2, the centre of the grid.
            map.getMap().setSelectedPile(null);
            guide.selected(Screens.pile(2, 2));
            // Non-empty front-offset text is the sign that the guide has worked out the offsets to
            // the chosen pile.
            await("the offsets to P-2-2", 10000, () -> !Screens.text(guide, R.id.tv_front_guide).isEmpty());
            snap(guide.getWindow().getDecorView(), "3-guidance-pile");
            guide.findViewById(R.id.btn_pilelist_guide).performClick();
            await("the pile list", 5000, () -> Screens.dialog() != null && Screens.dialog().isShowing());
            snap(Screens.dialog().getWindow().getDecorView(), "4-pile-list");
            // The list dialog is dismissed before the menu opens; the wait below looks for the
            // menu's exit button to know the menu dialog is showing.
            Screens.dialog().dismiss();
            guide.findViewById(R.id.btn_menu_guide).performClick();
            await("the menu", 5000, () -> Screens.dialog().findViewById(R.id.btn_exit_menu) != null);
            snap(Screens.dialog().getWindow().getDecorView(), "5-menu");
        } finally {
            Screens.stop();
        }
    }

    private static void snap(View view, String name) throws Exception {
        // A view not yet laid out reports zero size, so 1280×800 is used instead, matching the
        // w1280dp-h800dp mdpi qualifiers, where one dp is one pixel.
        int width = view.getWidth() > 0 ? view.getWidth() : 1280;
        int height = view.getHeight() > 0 ? view.getHeight() : 800;
        // Measuring and laying out with EXACTLY specs forces that size before draw, so the bitmap
        // is filled even if the window never had a layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + new File(OUT, name + ".png").getPath());
    }
}
