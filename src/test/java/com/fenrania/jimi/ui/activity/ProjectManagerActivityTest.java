/*
 * Robolectric tests for choosing the working zone, either by downloading a site interval from the
 * platform server or by picking one already stored on the zone screen. Each test checks the screen
 * and also the data source behind the guidance screen, which awaitGuidancePile queries for the
 * nearest pile. platform() starts a server from a fixed data file and points the upload device at
 * it, and ResultQueryActivityTest reuses it; whoever calls it must unregister SSM_UPLOAD and stop
 * the server.
 */
package com.fenrania.jimi.ui.activity;

import static com.fenrania.jimi.ui.activity.Ui.await;
import static com.fenrania.jimi.ui.activity.Ui.click;
import static com.fenrania.jimi.ui.activity.Ui.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.jimi.R;
import com.tj.cn.baseframework.bus.track.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectManagerActivityTest {

    /** Points SSM_UPLOAD at the platform stand-in. */
    static PlatformServer platform() throws Exception {
        // Port 0 lets the server pick a free port, which getPort reads back for the upload
        // settings.
        PlatformServer platform = new PlatformServer(new File("stubs/platform/platform-data.json"), 0);
        platform.start();
        ConfigUtil.getInstance().setUploadSerial("127.0.0.1", platform.getPort());
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.TCP);
        // initUploadServer is called after both settings so the upload device uses the new host,
        // port and transport.
        CanBus.Instance().getSsm().initUploadServer();
        return platform;
    }

    @Test
    public void aDownloadedSiteIntervalBecomesTheWorkingZoneAndShowsOnTheGuidanceMap() throws Exception {
        List<PilePointModel> served = List.of(Screens.pile(1, 1), Screens.pile(1, 2), Screens.pile(2, 1));
        // No piles are stored, so the guidance map starts empty until the download fills it.
        SysOperator.checkOut();
        Screens.platform(served);
        Screens.rig();
        // This class has no tearDown, so the finally block stops the rig and the server itself.
        try {
            GuideActivity_H guide = Screens.logIn(Screens.launch(), "operator", "123456");
            MapView map = guide.findViewById(R.id.cfgmap_guide);
            await("the rig", 10000, () -> map.getMap().getMould() != null);
            assertEquals(0, map.getMap().piles().size());

            ProjectManagerActivity a = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
            ListView sites = a.findViewById(R.id.lv_site_project);
            ListView intervals = a.findViewById(R.id.lv_interval_project);
            // The server data written by Screens.platform holds one site and one interval, hence a
            // count of one at each level.
            await("sites", 10000, () -> sites.getAdapter().getCount() == 1);
            sites.performItemClick(null, 0, 0);
            await("intervals", 10000, () -> intervals.getAdapter().getCount() == 1);
            intervals.performItemClick(null, 0, 0);
            click(a, R.id.btn_download_project);
            await("the piles on the guidance map", 10000, () -> map.getMap().piles().size() == 3);
            assertEquals("九区下载完成，共3个桩点", text(a, R.id.tv_state_project));
            List<PilingZoneModel> zones = new PilingZoneDaoImpl().queryAll(new SqlParam.Builder(PilingZoneModel.class).build());
            assertEquals(1, zones.size());
            // A downloaded zone is typed network, unlike Screens.store, which writes manully.
            assertEquals(PilingZoneTypeEnum.network.type, zones.get(0).getType());
            assertEquals(Screens.ZONE, SysOperator.getSiteIntervalId());
            // X + 2, Y + 1 is exactly where P-2-1 was served, so the nearest pile must come from
            // the downloaded zone.
            awaitGuidancePile(Screens.ZONE, Screens.X + 2, Screens.Y + 1);
        } finally {
            Screens.stop();
        }
    }

    @Test
    public void withoutALogInTheSitesAreNotAskedFor() throws Exception {
        // The plain platform() server is used here, so cleanup is done by hand in finally rather
        // than with Screens.stop.
        PlatformServer platform = platform();
        try {
            // An empty random code counts as logged out, so the screen refuses to request sites
            // and the site list stays empty.
            SysOperator.setRandomCode("");
            ProjectManagerActivity a = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
            await("refusal", 5000, () -> "请先登录".equals(text(a, R.id.tv_state_project)));
            assertEquals(0, ((ListView) a.findViewById(R.id.lv_site_project)).getAdapter().getCount());
            click(a, R.id.btn_download_project);
            // Without a chosen interval, the download click only shows a toast.
            assertEquals("请选择区间", Ui.toast());
        } finally {
            CanBus.Instance().getSsm().unRegister("SSM_UPLOAD");
            platform.stop();
        }
    }

    /** Waits until the guidance screen's data source holds a pile of the zone at x, y. */
    static void awaitGuidancePile(String siteIntervalId, double x, double y) throws Exception {
        // The wait passes only once the pile nearest to x, y belongs to the given zone. A point on
        // another zone's pile therefore keeps it waiting until the strategy has switched to that
        // zone.
        await("guidance piles of " + siteIntervalId, 5000, () -> {
            PilePointModel pile = CanBus.Instance().getStrategy().getDataSource().searchNearest(x, y);
            return pile != null && siteIntervalId.equals(pile.getSiteIntervalId());
        });
    }

    @Test
    public void aZoneChosenInTheZoneScreenBecomesTheWorkingZone() throws Exception {
        // Two zones with one pile each, 100 m apart in design X at the same design Y, so each pile
        // is the nearest one only at its own position.
        for (String[] z : new String[][]{{"SI1", "一区", "3400000"}, {"SI2", "二区", "3400100"}}) {
            PilingZoneModel zone = new PilingZoneModel();
            zone.setSiteIntervalId(z[0]);
            zone.setPilingZoneName(z[1]);
            new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE,
                    position -> zone.getContentValues());
            PilePointModel pile = new Gson().fromJson("{\"UUID\":\"" + z[0] + "-1\",\"SiteIntervalId\":\"" + z[0]
                    + "\",\"DesignX\":" + z[2] + ",\"DesignY\":500000}", PilePointModel.class);
            // IGNORE keeps any existing row with the same key instead of overwriting it.
            new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.IGNORE,
                    Collections.singletonList(pile));
        }
        // The zone is set and the manual strategy registered before the screen is built, so the
        // screen opens showing SI1's name.
        SysOperator.setSiteIntervalId("SI1");
        CanBus.Instance().getStrategy().registeManual();
        PileZoneManagerActivity a = Robolectric.buildActivity(PileZoneManagerActivity.class).setup().get();
        assertEquals("一区", text(a, R.id.tv_current_pilezone));
        ListView zones = a.findViewById(R.id.lv_zone_pilezone);
        assertEquals(2, zones.getAdapter().getCount());
        // Position 1 is SI2; choosing it changes the stored zone id, the label and the guidance
        // data source.
        zones.performItemClick(null, 1, 1);
        assertEquals("SI2", SysOperator.getSiteIntervalId());
        assertEquals("二区", text(a, R.id.tv_current_pilezone));
        awaitGuidancePile("SI2", 3400100, 500000);
    }
}
