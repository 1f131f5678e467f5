package com.tj.cn.baseframework.bus.process;

import static org.junit.Assert.assertEquals;

import com.tj.cn.baseframework.bus.Rig;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class WorkShopTest {

    static PilingProcessModel row(String uuid, int order, long time, int isUp, float depth, float electric, float vertical, float offsetX) {
        PilingProcessModel row = new PilingProcessModel();
        row.setUUID(uuid);
        row.setCode("rig");
        row.setPileCode(uuid);
        row.setOrderNumber(order);
        row.setTimetemp(time);
        row.setIsUp(isUp);
        row.setOffsetZ(depth);
        // the deepest point so far: 3 m once lifting
        row.setDrillingDepth(isUp == 0 ? depth : 3);
        row.setElectric(electric);
        row.setVerticality(vertical);
        row.setOffsetX(offsetX);
        row.setOffsetY(-offsetX);
        return row;
    }

    @Test
    public void reportTakesTimesDepthCurrentAndDeviationFromThePilesRows() {
        PilePointModel pile = Rig.pile("report-" + System.nanoTime(), "Z1", 0, 0, 0);
        String uuid = pile.getUUID();
        List<PilingProcessModel> rows = new ArrayList<>();
        rows.add(row(uuid, 1, 1000, 0, 1, 10, 1, 0.01f));
        // a short lift while sinking, and a short drop while lifting, change neither phase
        rows.add(row(uuid, 2, 1500, 1, 0.9f, 30, 9, 0.09f));
        rows.add(row(uuid, 3, 2000, 0, 2, 20, 2, 0.02f));
        // no current sensor reading on this one; the hole bottom
        rows.add(row(uuid, 4, 4000, 0, 3, 0, 3, 0.05f));
        rows.add(row(uuid, 5, 5000, 1, 2, 30, 9, 0.09f));
        rows.add(row(uuid, 6, 6000, 0, 2.1f, 30, 9, 0.09f));
        rows.add(row(uuid, 7, 65000, 1, 0, 30, 9, 0.09f));
        rows.add(row("another pile", 8, 99000, 0, 20, 99, 99, 9f));
        new PilingProcessDaoImpl().insertAll(new SqlParam.Builder(PilingProcessModel.class).build(), Strategy.NULL, rows);

        ReportModel report = new WorkShop(pile, 7, 0, 0, 3, 0, 1).getReport(pile);
        assertEquals(1000, report.getSinksTime());
        assertEquals(4000, report.getSinkeTime());
        assertEquals(3000, report.getSinkaTime());
        assertEquals(5000, report.getLiftsTime());
        assertEquals(65000, report.getLifteTime());
        assertEquals(60000, report.getLiftaTime());
        assertEquals(3, report.getPileDrillDepth(), 1e-6);
        // 3 m lifted in one minute
        assertEquals(3, report.getAvliftspd(), 1e-6);
        assertEquals(15, report.getAvgElectirc(), 1e-6);
        assertEquals(2, report.getCurrentCount());
        assertEquals(3, report.getPileDepthCount());
        assertEquals(2, report.getVerticality(), 1e-6);
        assertEquals(0.05, report.getHoleDeviationX(), 1e-6);
        assertEquals(-0.05, report.getHoleDeviationY(), 1e-6);
    }

    /** The rows recorded with the rod antenna (strategy 3) while the tip sinks 1 m and rises 0.5 m, the pile at infact. */
    private static List<PilingProcessModel> rodRecords(double infactX, double infactY) throws Exception {
        ConfigUtil.getInstance().setGnssMoudle("false");
        ConfigUtil.getInstance().setGnssCorrectionX("0");
        ConfigUtil.getInstance().setGnssCorrectionY("0");
        CanBus.Instance().getMould().getMould().mouldThreshold();
        // the rod antenna's server, fed here as its GGA parser would
        EncoderServer rod = new EncoderServer("SSM_ENCODER", new ConnectionParam("/missing.nmea:1000"), DeviceTransEnum.File, 3, 1);
        CanBus.Instance().getSsm().register(rod);
        List<PilingProcessModel> records = new CopyOnWriteArrayList<>();
        WorkShop workShop = new WorkShop(Rig.pile("rod-" + System.nanoTime(), "Z1", 0, 0, 0), 0, infactX, infactY, 0, 0, 3);
        workShop.bindProcessTrackObserver("test", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel track) {
                records.add(track);
            }
        });
        try {
            CanBus.Instance().getProcess().bindDataSource(workShop, null);
            // the ground is taken from this fix; the mould then stops following the rod
            rod.encoderNotifyPosition(31.2, 121.4, 20, 4, 0, 1, 12);
            CanBus.Instance().getMould().getMould().unBindEncoder();
            rod.encoderNotifyPosition(31.2, 121.4, 19, 4, 0, 1, 12);
            rod.encoderNotifyPosition(31.2, 121.4, 19.5, 4, 0, 1, 12);
            return records;
        } finally {
            CanBus.Instance().getProcess().unBindDataSource(null);
            CanBus.Instance().getSsm().unRegister("SSM_ENCODER");
        }
    }

    @Test
    public void rodAntennaAssemblyLabelsASinkingTipDown() throws Exception {
        List<PilingProcessModel> records = rodRecords(0, 0);
        assertEquals(2, records.size());
        assertEquals(PileWorkStateEnum.DOWN.getState(), records.get(0).getIsUp());
        assertEquals(PileWorkStateEnum.UP.getState(), records.get(1).getIsUp());
    }

    @Test
    public void recordedOffsetIsTheRigsCentimetresFromThePileAtPlaneCoordinates() throws Exception {
        double[] rod = Rig.xyh(31.2, 121.4, 20);
        // plane coordinates have 7-8 digits; the pile 3 cm south and 25 cm east of the rod
        List<PilingProcessModel> records = rodRecords(rod[0] - 0.03, rod[1] + 0.25);
        assertEquals(0.03, records.get(0).getOffsetX(), 1e-3);
        assertEquals(-0.25, records.get(0).getOffsetY(), 1e-3);
    }

    /**
     * The heights a work shop of the strategy records from encoder heights: the first height comes
     * before any mould track, the rest after the rod's fix. The heights the encoder's next observer
     * saw go to seen.
     */
    private static List<Float> heightRecords(int strategy, List<Double> seen, double... heights) throws Exception {
        ConfigUtil.getInstance().setGnssMoudle("false");
        ConfigUtil.getInstance().setGps3DltaTransducer(0f);
        ConfigUtil.getInstance().setRunOfSteel(0f);
        EncoderServer encoder = new EncoderServer("SSM_ENCODER", new ConnectionParam("/missing.nmea:1000"), DeviceTransEnum.File, 3, 1);
        CanBus.Instance().getSsm().register(encoder);
        List<MouldTrack> tracks = Rig.tracks("heights");
        List<Float> recorded = new CopyOnWriteArrayList<>();
        WorkShop workShop = new WorkShop(Rig.pile("height-" + System.nanoTime(), "Z1", 0, 0, 0), 0, 0, 0, 0, 0, strategy);
        workShop.bindProcessTrackObserver("test", new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel track) {
                // the depth is the ground (the track's altitude) less the height
                recorded.add((float) tracks.get(0).getAltGps() - track.getOffsetZ());
            }
        });
        try {
            CanBus.Instance().getProcess().bindDataSource(workShop, null);
            encoder.bindSubject("test", new EncoderObserver() {
                @Override
                public void NotifyHight(double h, int quality) {
                    seen.add(h);
                }
            });
            encoder.encoderNotifyHight(heights[0], 4);
            encoder.encoderNotifyPosition(31.2, 121.4, 20, 4, 0, 1, 12);
            for (int i = 1; i < heights.length; i++) {
                encoder.encoderNotifyHight(heights[i], 4);
            }
            return recorded;
        } finally {
            CanBus.Instance().getProcess().unBindDataSource(null);
            CanBus.Instance().getMould().getMould().unBindSubject("heights");
            CanBus.Instance().getSsm().unRegister("SSM_ENCODER");
        }
    }

    @Test
    public void encoderAssembliesTakeTheFirstHeightAsBaselineAndRecordEachStepAfter() throws Exception {
        for (int strategy : new int[]{1, 2}) {
            List<Double> seen = new CopyOnWriteArrayList<>();
            // the tip 1 m above the ground, then raised: each 0.5 m step is recorded
            assertEquals("strategy " + strategy, Arrays.asList(1.5f, 2f), heightRecords(strategy, seen, 0, 1, 1.5, 2));
            // the height that came before any mould track reached the encoder's other observers too
            assertEquals(4, seen.size());
        }
        // a first depth past 100 m is the baseline, not a leap to discard
        assertEquals(Arrays.asList(-120.5f), heightRecords(1, new ArrayList<>(), 0, -120, -120.5));
    }
}
