/*
 * Robolectric tests of the result query screen, with data inserted straight through the DAOs by
 * store. One test pages through a zone's results twenty at a time, searches by page number and by
 * pile number, switches zone, and checks that a new visit returns to page search. The other
 * uploads one result's process rows over HTTP to the platform server and the result over MQTT,
 * first while logged out and then logged in. The list is checked both before and after idling the
 * main looper, because the shown rows change only on that thread.
 */
package com.fenrania.jimi.ui.activity;

import static com.fenrania.jimi.ui.activity.Ui.await;
import static com.fenrania.jimi.ui.activity.Ui.click;
import static com.fenrania.jimi.ui.activity.Ui.text;
import static com.fenrania.jimi.ui.activity.Ui.toast;
import static com.fenrania.jimi.ui.activity.Ui.type;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.fenrania.jimi.R;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import platform.PlatformServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ResultQueryActivityTest {

    /** A zone with results P1..Pn, Pn sunk last. */
    static void store(String zoneId, String zoneName, int count) {
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId(zoneId);
        zone.setPilingZoneName(zoneName);
        new PilingZoneDaoImpl().insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE,
                position -> zone.getContentValues());
        List<ResultModel> rows = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ResultModel result = new ResultModel();
            // The UUID is the zone id followed by the index zero-padded to 29 digits; for "SI1"
            // and 1 that is "SI1", 28 zeros and "1", 32 characters in all.
            result.setUUID(String.format("%s%029d", zoneId, i));
            result.setSiteIntervalId(zoneId);
            result.setPileNo("P" + i);
            result.setMachineId("101");
            // Each result sinks one minute after the previous one, starting at 1_700_000_060_000
            // for i = 1, so Pn is the latest and comes first in a newest-first list; each sink
            // ends 30 s after it starts.
            result.setSinksTime(1_700_000_000_000L + i * 60_000L);
            result.setSinkeTime(1_700_000_030_000L + i * 60_000L);
            result.setPileDepth(12);
            result.setActualloc("3400051.5λ500051.5λ12.3");
            result.setDesignloc("3400051.5λ500051.5λ12.3");
            rows.add(result);
        }
        new ResultDaoImpl().insertAll(new SqlParam.Builder(ResultModel.class).build(), Strategy.REPLACE, rows);
    }

    static String pile(ListView list, int position) {
        // The adapter's items are the ResultModel rows themselves, so the pile number can be read
        // directly.
        return ((ResultModel) list.getAdapter().getItem(position)).getPileNo();
    }

    @Test
    public void zoneResultsComeTwentyToAPageAndAreSearchedByPageAndPileNumber() throws Exception {
        // 40 results make two pages of 20 in SI1, and 3 results make one page in SI2.
        store("SI1", "一区", 40);
        store("SI2", "二区", 3);
        ActivityController<ResultQueryActivity> controller = Robolectric.buildActivity(ResultQueryActivity.class).setup();
        ResultQueryActivity a = controller.get();
        ListView zones = a.findViewById(R.id.lv_pilingZone_resultQuery);
        ListView results = a.findViewById(R.id.lv_result_resultQuery);
        assertEquals(2, zones.getAdapter().getCount());
        await("first page", 5000, () -> "第1页/共2页".equals(text(a, R.id.tv_page_resultQuery)));
        assertEquals(20, results.getAdapter().getCount());
        // Page 1 lists P40 down to P21, newest first.
        assertEquals("P40", pile(results, 0));

        // the shown rows change only on the UI thread, with the list told of it
        click(a, R.id.btn_nextpage_resultQuery);
        // The sleep does not idle the main looper, so the list still shows the first page until
        // await runs it.
        Thread.sleep(1000);
        assertEquals("P40", pile(results, 0));
        await("second page", 5000, () -> "第2页/共2页".equals(text(a, R.id.tv_page_resultQuery)));
        // Page 2 starts at P20.
        assertEquals("P20", pile(results, 0));
        click(a, R.id.btn_nextpage_resultQuery);
        // Paging past the last page only shows a toast and leaves the label on page 2.
        await("no third page", 5000, () -> "请输入正确页码".equals(toast()));
        assertEquals("第2页/共2页", text(a, R.id.tv_page_resultQuery));

        // With the spinner on its default entry, the condition is read as a page number.
        type(a, R.id.et_condition_resultQuery, "1");
        click(a, R.id.btn_query_resultQuery);
        await("page by number", 5000, () -> "第1页/共2页".equals(text(a, R.id.tv_page_resultQuery)));

        ((NiceSpinner) a.findViewById(R.id.ns_condition_resultQuery)).setSelectedIndex(1);
        type(a, R.id.et_condition_resultQuery, "P7");
        click(a, R.id.btn_query_resultQuery);
        Thread.sleep(300);
        // As with paging, the old 20 rows remain until the looper is idled.
        assertEquals(20, results.getAdapter().getCount());
        // A pile-number search reports page 0 while keeping the total of 2.
        await("pile by number", 5000, () -> "第0页/共2页".equals(text(a, R.id.tv_page_resultQuery)));
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("P7", pile(results, 0));

        // Position 1 is SI2, whose 3 results fit on one page.
        zones.performItemClick(null, 1, 1);
        await("other zone", 5000, () -> "第1页/共1页".equals(text(a, R.id.tv_page_resultQuery)));
        assertEquals(3, results.getAdapter().getCount());
        // The first screen is torn down completely before the second visit, so any setting kept
        // across visits must survive the screen being destroyed.
        controller.pause().stop().destroy();

        // a new visit shows "page" in the spinner and searches by page again
        ResultQueryActivity again = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        await("first page again", 5000, () -> "第1页/共2页".equals(text(again, R.id.tv_page_resultQuery)));
        type(again, R.id.et_condition_resultQuery, "2");
        click(again, R.id.btn_query_resultQuery);
        await("page 2 by number", 5000, () -> "第2页/共2页".equals(text(again, R.id.tv_page_resultQuery)));
    }

    @Test
    public void aResultRowUploadsItsProcessRowsOverHttpAndItsResultOverMqttOnceLoggedIn() throws Exception {
        store("SI1", "一区", 1);
        String uuid = String.format("%s%029d", "SI1", 1);
        List<PilingProcessModel> process = new ArrayList<>();
        // Three process rows with offsetZ 0.5, 1.0 and 1.5; the first is expected to upload as
        // depthvalue "0.50".
        for (int i = 1; i <= 3; i++) {
            PilingProcessModel row = new PilingProcessModel();
            row.setUUID(uuid);
            row.setOrderNumber(i);
            row.setTimetemp(1_700_000_000_000L + i * 1000L);
            row.setOffsetZ(i * 0.5f);
            process.add(row);
        }
        new PilingProcessDaoImpl().insertAll(new SqlParam.Builder(PilingProcessModel.class).build(), Strategy.REPLACE, process);
        SsmNode ssm = CanBus.Instance().getSsm();
        PlatformServer platform = ProjectManagerActivityTest.platform();
        List<String> published = new CopyOnWriteArrayList<>();
        MqttClient broker = new MqttClient("tcp://127.0.0.1:1883", "screens-" + System.nanoTime(), new MemoryPersistence());
        try {
            broker.connect();
            // The callback runs on the client's thread, which is why the list is copy-on-write.
            broker.subscribe("#", (topic, message) -> published.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
            ConfigUtil.getInstance().setIotSerial("127.0.0.1", 1883);
            ConfigUtil.getInstance().setIotProductId("P1");
            ConfigUtil.getInstance().setIotDeviceName("screens-" + System.nanoTime());
            ConfigUtil.getInstance().setIotDevicePsk("secret");
            ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.TCP);
            // The existing SSM_IOT device is removed before initIotServer so a new one is built
            // with these settings.
            ssm.unRegister("SSM_IOT");
            ssm.initIotServer();
            // The uploads are only tried once the first SSM_IOT device reports CONNECTED.
            await("broker", 10000, () -> ((SensorDevice) ssm.get("SSM_IOT").getDevices().iterator().next()).getState() == DeviceStateEnum.CONNECTED);
            SysOperator.setRandomCode("");
            ResultQueryActivity a = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
            ListView results = a.findViewById(R.id.lv_result_resultQuery);
            await("results", 5000, () -> results.getAdapter().getCount() == 1);

            results.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_uploadProcess_result).performClick();
            // While logged out, the upload is refused with a toast and no request reaches the
            // server.
            assertEquals("请先登录", toast());

            // Any non-empty random code counts as logged in here.
            SysOperator.setRandomCode("code");
            results.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_uploadProcess_result).performClick();
            // One HTTP upload per process row, so the wait is for three.
            await("process upload", 10000, () -> "上传成功".equals(toast()) && platform.getUploads().size() == 3);
            List<Map<String, String>> uploads = platform.getUploads();
            assertEquals(3, uploads.size());
            assertEquals("/pileport/upLoadDepthData", uploads.get(0).get("path"));
            assertEquals("0.50", uploads.get(0).get("depthvalue"));
            // The uploads arrive in row order, and the last one carries the result's UUID.
            assertEquals(uuid, uploads.get(2).get("uuid"));

            // Resetting the toasts keeps the earlier success toast from satisfying the next wait
            // at once.
            ShadowToast.reset();
            results.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_uploadResult_result).performClick();
            await("result upload", 10000, () -> "上传成功".equals(toast()));
            // The result is confirmed by a published MQTT message containing its UUID.
            await("result published", 5000, () -> published.stream().anyMatch(m -> m.contains(uuid)));
        } finally {
            // Both devices are unregistered before the server stops; the client is disconnected
            // only while still connected, then closed.
            ssm.unRegister("SSM_IOT");
            ssm.unRegister("SSM_UPLOAD");
            platform.stop();
            if (broker.isConnected()) {
                broker.disconnect();
            }
            broker.close();
        }
    }
}
