/*
 * Exercises UploadServer against a local PlatformServer, which loads a JSON data file and starts
 * on a free port before each test. Answer turns the asynchronous HttpCallback into a blocking
 * wait, and platform.getUploads records every posted form, so tests check both what the caller got
 * back and what was sent. The cases cover login, depth upload, pile downloads and paging, pile
 * results queued by BusinessComponent across a stop and restart, the block request path, and a
 * refused connection.
 */
package com.tj.cn.baseframework.bus.sensor.expand.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.SsmNodeTest;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;
import com.tj.cn.baseframework.bus.upload.BusinessComponent;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UploadServerTest {

    private PlatformServer platform;

    /**
     * Waits for the answer of one request.
     */
    static class Answer implements HttpCallback {
        /**
         * Released once by either onSuccess or onError, so json() and direct waits end on
         * whichever comes first.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String data;
        String error;

        @Override
        public void onSuccess(String data) {
            this.data = data;
            done.countDown();
        }

        @Override
        public void onError(String errorMsg) {
            this.error = errorMsg;
            done.countDown();
        }

        JsonObject json() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            // error serves as the failure message, so a failed request shows the platform's error
            // text.
            assertNotNull(error, data);
            return new Gson().fromJson(data, JsonObject.class);
        }
    }

    @Before
    public void startPlatform() throws Exception {
        platform = new PlatformServer(new File("stubs/platform/platform-data.json"), 0);
        platform.start();
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    @Test
    public void callsReachThePlatformWithTheirFormAndAnswerTheCallback() throws Exception {
        ConfigUtil c = SsmNodeTest.closedSettings();
        c.setUploadTrans(DeviceTransEnum.TCP);
        c.setUploadSerial("127.0.0.1", platform.getPort());
        SsmNode ssm = SsmNodeTest.ssm();
        ssm.initUploadServer();
        UploadServer upload = (UploadServer) ssm.get("SSM_UPLOAD");

        Answer login = new Answer();
        // The randomcode returned by login is the session value that later calls must send.
        upload.VerifyAppUser("operator", "123456", "00:11", "key", login);
        JsonObject session = login.json();
        assertEquals("0", session.get("resultcode").getAsString());
        String randomCode = session.getAsJsonObject("data").get("randomcode").getAsString();

        Answer depth = new Answer();
        upload.UpLoadDepthData(randomCode, "2026-12-16 10:00:00", "1.25", "3", "si1010100", "0.5", depth);
        assertEquals("0", depth.json().get("resultcode").getAsString());
        // The test expects the depth call to be the first recorded upload, with the request path
        // stored next to the posted fields.
        Map<String, String> form = platform.getUploads().get(0);
        assertEquals("/pileport/upLoadDepthData", form.get("path"));
        assertEquals("1.25", form.get("depthvalue"));
        assertEquals(randomCode, form.get("randomcode"));

        Answer piles = new Answer();
        upload.DownRidPiles(CutToRid.combine2Rid(3400051.5, 50500051.5), piles);
        RespPile4RidBean bean = new Gson().fromJson(piles.json(), RespPile4RidBean.class);
        assertEquals("0", bean.getResultcode());
        assertEquals(1, bean.getData().size());
        assertEquals("SI1", bean.getData().get(0).getSiteIntervalId());
        assertEquals(4, bean.getData().get(0).getList().size());

        Answer zone = new Answer();
        upload.DownPiles("SI2", zone);
        assertEquals(2, zone.json().getAsJsonArray("data").size());

        // page 2 of 3 piles: the last 2 of SI1's 5
        Answer page = new Answer();
        upload.Pilesite("B1", "WZ1", "S1", "SI1", 2, 3, page);
        assertEquals(2, page.json().getAsJsonArray("data").size());
    }

    @Test
    public void pileResultsUploadWithTheirTimeAndMeasuresAfterTheQueueRestarts() throws Exception {
        ConfigUtil c = SsmNodeTest.closedSettings();
        c.setUploadTrans(DeviceTransEnum.TCP);
        c.setUploadSerial("127.0.0.1", platform.getPort());
        SsmNodeTest.ssm().initUploadServer();
        // Machine and terminal ids are set before the result is built, because the result upload
        // carries them.
        SysOperator.setMachineId("7");
        SysOperator.setTerminalId("T1");
        ReportModel report = new ReportModel();
        // 1765879200123 ms is expected back as timestamp 1765879200: seconds, with the last three
        // digits dropped.
        report.setTimesTamp(1765879200123L);
        report.setPressure(1.5);
        report.setSprayAmount(2.5);
        report.setReamingelevation(3.5);
        BusinessComponent business = new BusinessComponent();
        try {
            // Starting, stopping and starting again checks that the queue still sends after a
            // restart. uploadResult only queues the result, hence the wait below.
            business.start();
            business.stop();
            business.start();
            assertTrue(business.uploadResult(report, Rig.pile("result-1", "SI1", 0, 0, 0), null));
            // Polls until exactly one upload is recorded, failing after 10 s.
            Rig.await("queued result uploaded", 10000, () -> platform.getUploads().size() == 1);
        } finally {
            business.stop();
        }
        Map<String, String> form = platform.getUploads().get(0);
        assertEquals("result-1", form.get("uuid"));
        assertEquals("1765879200", form.get("timestamp"));
        // the block variant sends the same measures
        ((UploadServer) SsmNodeTest.ssm().get("SSM_UPLOAD")).UploadPileResultBlock("", "SI1", "P1", "0", 600, "10", "10", "0", "10", "0", "0", "", "",
                0, "T1", "7", "", "", "", "", 0, 0, "0", "0", "0", 600, "10", "0", "", "", 0, 0, "result-1", "", "", "", "", "", "0", "", "",
                "0", "0", "", "0", "0", "", 0.25, 10.0, "1.5", "2.5", "3.5", new Answer());
        // Both the queued result and the block call must carry these same five values.
        for (Map<String, String> sent : platform.getUploads()) {
            assertEquals("0.25", sent.get("sideplate"));
            assertEquals("10.0", sent.get("irrigationhole"));
            assertEquals("1.5", sent.get("pressure"));
            assertEquals("2.5", sent.get("sprayamount"));
            assertEquals("3.5", sent.get("reamingelevation"));
        }
        // Exactly two uploads, the queued result and the block call, so neither was sent twice.
        assertEquals(2, platform.getUploads().size());
    }

    @Test
    public void blockRequestsAnswerBeforeReturningAndDeadHostsEndInOnError() throws Exception {
        // Built directly rather than through SsmNode, so no shared settings are involved.
        UploadServer upload = new UploadServer("SSM_UPLOAD", new ConnectionParam("127.0.0.1:" + platform.getPort()));
        HttpWrapper wrapper = new HttpWrapper(5);
        wrapper.setUrl("/pileport/upLoadCFGPile");
        wrapper.setMap(Collections.singletonMap("pileno", "SI1-1-1"));
        Answer block = new Answer();
        upload.request(wrapper, block);
        // The count is already 0 right after request returns, without any wait, so this block
        // request answers before returning.
        assertEquals(0, block.done.getCount());
        List<Map<String, String>> uploads = platform.getUploads();
        assertEquals("SI1-1-1", uploads.get(uploads.size() - 1).get("pileno"));

        int deadPort;
        // Binds and closes a free port so the request below finds nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            deadPort = socket.getLocalPort();
        }
        UploadServer dead = new UploadServer("SSM_UPLOAD", new ConnectionParam("127.0.0.1:" + deadPort));
        Answer lost = new Answer();
        dead.DownSiteBySectId("code", lost);
        // A refused connection must end in onError within 10 s, not hang or throw.
        assertTrue(lost.done.await(10, TimeUnit.SECONDS));
        assertNotNull(lost.error);
    }
}
