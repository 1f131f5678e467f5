/*
 * Drives recording end to end, then checks batch storage under concurrent adds. The first test
 * subscribes on the local broker, starts the IoT server, replays board and rod NMEA files and
 * waits for a mould track. It then binds a WorkShop for a fresh pile and waits until piling
 * uploads are published and stored rows show the rod lifted at 13 m depth. Next it compares each
 * upload's speed with its row, checks the report, and uploads the result. The second test runs
 * IotComponent and BusinessComponent through start, add and stop while another thread adds a row
 * mid-write.
 */
package com.tj.cn.baseframework.bus.iot;

import static com.tj.cn.baseframework.bus.Rig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.upload.BusinessComponent;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class IotNodeTest {

    @Test
    public void pileIsRecordedStoredPublishedAndReported() throws Exception {
        SysOperator.setMachineId("7");
        SysOperator.setUserName("rig");
        ConfigUtil.getInstance().setGnssMoudle("false");
        ConfigUtil.getInstance().setGps3DltaTransducer(0f);
        ConfigUtil.getInstance().setRunOfSteel(0f);
        // The nanoTime suffix keeps the UUID unique, so rows stored by earlier runs do not match
        // the queries below.
        String uuid = "rec-" + System.nanoTime();
        List<String> published = new CopyOnWriteArrayList<>();
        // Subscribing and binding before any source starts means no early publication or track is
        // missed, since both lists only collect from now on.
        MqttClient broker = Rig.subscribe("thing/#", published);
        List<MouldTrack> tracks = Rig.tracks("test");
        try {
            Rig.iot();
            // board at 50 m; the rod antenna sinks from 40 m to 37 m and rises back: depth 10 to 13 m
            StringBuilder rod = new StringBuilder();
            // Seven rod fixes, all with quality 4; at 100 ms a line they replay in about 0.7 s.
            for (double alt : new double[]{40, 39, 38, 37, 38, 39, 40}) {
                rod.append(Rig.gga(31.2, 121.4, alt, 4));
            }
            StringBuilder board = new StringBuilder();
            // Twenty heading and GGA pairs make 40 board lines, about four seconds at 100 ms,
            // longer than the rod replay.
            for (int i = 0; i < 20; i++) {
                board.append(Rig.ths(0)).append(Rig.gga(31.2, 121.4, 50, 4));
            }
            Rig.board(board.toString(), rod.toString(), 100);
            await("mould track", 10000, () -> !tracks.isEmpty());
            PilePointModel pile = Rig.pile(uuid, "Z1", 0, 0, 0);
            // The last argument is the strategy, 1 here.
            WorkShop workShop = new WorkShop(pile, 0, 0, 0, 0, 0, 1);
            CanBus.Instance().getProcess().bindDataSource(workShop, null);

            // Rig.subscribe stores each message as topic, space, payload, so a topic prefix plus
            // the UUID picks out this pile's piling uploads.
            await("piling published", 10000, () -> published.stream().anyMatch(p -> p.startsWith(Urls.TOPIC_PILING) && p.contains(uuid)));
            SqlParam rows = new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ?", new String[]{uuid}).build();
            PilingProcessDaoImpl dao = new PilingProcessDaoImpl();
            // Polls until one row is marked UP and one has drilling depth 13: the 50 m board less
            // the lowest rod fix at 37 m.
            await("sunk, lifted and stored", 15000, () -> {
                List<PilingProcessModel> stored = dao.queryAll(rows);
                return stored.stream().anyMatch(r -> r.getIsUp() == PileWorkStateEnum.UP.getState())
                        && stored.stream().anyMatch(r -> r.getDrillingDepth() == 13f);
            });
            // Unbinding before reading rows keeps the set compared below fixed; the finally block
            // unbinds again in case a wait fails first.
            CanBus.Instance().getProcess().unBindDataSource(null);
            // each upload carries its row's drilling speed (the board's clock moves, so it is not 0)
            boolean moving = false;
            for (PilingProcessModel row : dao.queryAll(rows)) {
                // Params travels as JSON inside a string, so its quotes arrive escaped; the
                // trailing comma keeps order 1 from matching order 10.
                String sent = published.stream().filter(p -> p.startsWith(Urls.TOPIC_PILING)
                        && p.contains("\\\"OrderNumber\\\":" + row.getOrderNumber() + ",") && p.contains(uuid)).findFirst().orElse(null);
                // Rows without a matching upload are skipped; one upload with a positive speed is
                // enough for the final check.
                if (sent != null) {
                    // Params is read as a string and parsed a second time to reach Speed.
                    String params = JsonParser.parseString(sent.substring(sent.indexOf('{'))).getAsJsonObject().get("params").getAsString();
                    assertEquals(row.getDrillingSpeed(), JsonParser.parseString(params).getAsJsonObject().get("Speed").getAsFloat(), 1e-3);
                    moving |= row.getDrillingSpeed() > 0;
                }
            }
            assertTrue(moving);

            // The report is built from this pile's stored rows; each phase's duration must equal
            // its end time less its start time.
            ReportModel report = workShop.getReport(pile);
            assertEquals(13, report.getPileDrillDepth(), 1e-3);
            assertTrue(report.getSinksTime() > 0 && report.getLiftsTime() > 0);
            assertEquals(report.getSinkeTime() - report.getSinksTime(), report.getSinkaTime());
            assertEquals(report.getLifteTime() - report.getLiftsTime(), report.getLiftaTime());
            assertTrue(report.getPileDepthCount() > 0);

            // The result upload must return true, then reach the broker and be stored exactly once
            // with the same 13 m depth.
            assertTrue(CanBus.Instance().getIot().getIotComponent().uploadResult(report, pile, null));
            await("result published", 10000, () -> published.stream().anyMatch(p -> p.startsWith(Urls.TOPIC_RESULT) && p.contains(uuid)));
            List<ResultModel> results = new ResultDaoImpl().queryAll(new SqlParam.Builder(ResultModel.class)
                    .selection("UUID = ?", new String[]{uuid}).build());
            assertEquals(1, results.size());
            assertEquals(13, results.get(0).getPileDepth(), 1e-3);
        } finally {
            // Cleanup runs even when an assertion fails, so the binding, mould observer, sources
            // and broker link do not carry into later tests.
            CanBus.Instance().getProcess().unBindDataSource(null);
            CanBus.Instance().getMould().getMould().unBindSubject("test");
            Rig.close();
            broker.disconnect();
        }
    }

    @Test
    public void processRowsAddedWhileABatchIsWrittenAreStoredToo() throws Exception {
        IotComponent iot = new IotComponent();
        // Both components take rows through start, add and stop, so one scenario covers each.
        storesRowAddedMidBatch(iot::start, iot::add, iot::stop);
        BusinessComponent business = new BusinessComponent();
        storesRowAddedMidBatch(business::start, business::add, business::stop);
    }

    private static void storesRowAddedMidBatch(Runnable start, Consumer<PilingProcessModel> add, Runnable stop) throws Exception {
        String uuid = "batch-" + System.nanoTime();
        PilingProcessModel late = row(new PilingProcessModel(), uuid, 2);
        Thread observer = new Thread(() -> add.accept(late));
        // The state check makes only the first getCode call start the observer; later calls find
        // it no longer NEW.
        PilingProcessModel first = row(new PilingProcessModel() {
            @Override
            public String getCode() {
                // the observer adds a row while this one is being written
                if (observer.getState() == Thread.State.NEW) {
                    observer.start();
                    try {
                        // The join is capped at 500 ms, so if add blocks while the batch is
                        // written the write still continues and the late row lands afterwards.
                        observer.join(500);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return super.getCode();
            }
        }, uuid, 1);
        SqlParam rows = new SqlParam.Builder(PilingProcessModel.class).selection("UUID = ?", new String[]{uuid}).build();
        PilingProcessDaoImpl dao = new PilingProcessDaoImpl();
        start.run();
        try {
            add.accept(first);
            // Waiting for any stored row and then for the observer means the late add has returned
            // before stop runs.
            await("first batch stored", 10000, () -> !dao.queryAll(rows).isEmpty());
            observer.join();
        } finally {
            stop.run();
        }
        // Two rows show the row added mid-batch was stored as well as the first.
        assertEquals(2, dao.queryAll(rows).size());
    }

    /**
     * Sets the fields the query and checks use: the shared UUID, code "C" plus the order, pile
     * code and order number.
     */
    private static PilingProcessModel row(PilingProcessModel row, String uuid, int order) {
        row.setUUID(uuid);
        row.setCode("C" + order);
        row.setPileCode("P1");
        row.setOrderNumber(order);
        return row;
    }
}
