/*
 * Runs one pile's work session. The constructor picks an IAssembly from strategy, and a private
 * observer copies each saved record into an order-keyed map. open and close switch the assembly's
 * inputs on and off. getReport merges stored database rows with those in-memory records and
 * derives sink and lift times, depth, lift speed, average current, verticality and hole deviation.
 * records is written on the observer's calls and read by getReport, so both lock on it.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Map;
import java.util.TreeMap;

/**
 * 单桩作业车间: 按编码器工作策略选择过程数据集合体, 并由过程数据生成成桩报告
 * 策略 0 无编码器、1 脉冲编码器: AssemblyTrack; 2 三天线且有差分转发: AssemblyTrack3; 3 三天线无转发: AssemblyTrack5
 */
public class WorkShop {
    private static final String TAG = "WorkShop";

    private IAssembly assembly;

    /**
     * 本次作业产生的过程数据, 按序号排列; 上传组件分批入库, 出报告时库中可能还缺最后几条
     */
    private final TreeMap<Integer, PilingProcessModel> records = new TreeMap<>();

    public WorkShop(PilePointModel pile, int order, double infectX, double infectY, float depth, float offsetZ, int strategy) {
        // Strategy 2 and 3 select AssemblyTrack3 and AssemblyTrack5; any other value, including 0,
        // 1 and unknown numbers, falls back to AssemblyTrack.
        switch (strategy) {
            case 2:
                assembly = new AssemblyTrack3(pile, order, infectX, infectY, depth, offsetZ);
                break;
            case 3:
                assembly = new AssemblyTrack5(pile, order, infectX, infectY, depth, offsetZ);
                break;
            default:
                assembly = new AssemblyTrack(pile, order, infectX, infectY, depth, offsetZ);
                break;
        }
        // Bound in the constructor, before open() can start any input; a record that repeats an
        // order number replaces the earlier one.
        assembly.bindProcessTrackObserver(TAG, new ProcessTrackObserver() {
            @Override
            public void ownerTrackNotify(PilingProcessModel track) {
                synchronized (records) {
                    records.put(track.getOrderNumber(), track);
                }
            }
        });
    }

    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        assembly.bindProcessTrackObserver(tag, observer);
    }

    public void unBindProcessTrackObserver(String tag) {
        assembly.unBindProcessTrackObserver(tag);
    }

    /**
     * 开始采集: 先绑定导向再绑定编码器, 深度计算要用到最近的导向数据
     */
    public void open() {
        assembly.bindMouldComponent(true);
        assembly.bindEncoder(true);
        assembly.bindElectric(true);
    }

    /**
     * 停止采集
     */
    public void close() {
        assembly.bindEncoder(false);
        assembly.bindElectric(false);
        assembly.bindMouldComponent(false);
    }

    /**
     * 由桩的过程数据(库中的和本次作业尚未入库的)计算成桩报告
     * 时间单位毫秒, 提钻速度单位米/分钟
     */
    public ReportModel getReport(PilePointModel pile) {
        // Database rows for the pile are loaded first, then in-memory records with the same UUID
        // overwrite them by order number. Rows not yet written still count, and a duplicate
        // becomes one row.
        final TreeMap<Integer, PilingProcessModel> rows = new TreeMap<>();
        PilingProcessDao dao = new PilingProcessDaoImpl();
        SqlParam param = new SqlParam.Builder(PilingProcessModel.class)
                .selection("UUID = ?", new String[]{pile.getUUID()})
                .build();
        for (PilingProcessModel row : dao.queryAll(param)) {
            rows.put(row.getOrderNumber(), row);
        }
        synchronized (records) {
            for (Map.Entry<Integer, PilingProcessModel> e : records.entrySet()) {
                if (pile.getUUID().equals(e.getValue().getUUID())) {
                    rows.put(e.getKey(), e.getValue());
                }
            }
        }

        long sinksTime = 0, sinkeTime = 0, liftsTime = 0, lifteTime = 0;
        // deepest starts at -Float.MAX_VALUE so the first row becomes the bottom; with no rows,
        // bottom stays 0 and every time, sum and count stays 0.
        float depth = 0, deepest = -Float.MAX_VALUE, deviationX = 0, deviationY = 0;
        float verticalSum = 0, electricSum = 0;
        int sinkCount = 0, currentCount = 0;
        int down = PileWorkStateEnum.DOWN.getState();
        //孔底处的偏位作为钻孔偏位; 孔底前的下钻算下钻, 孔底后的提钻算提钻, 中途的小幅提放不算
        int bottom = 0;
        // The bottom is the row with the largest offsetZ; on a tie the earlier order number wins,
        // because only a strictly greater value replaces it.
        for (PilingProcessModel row : rows.values()) {
            if (row.getOffsetZ() > deepest) {
                deepest = row.getOffsetZ();
                bottom = row.getOrderNumber();
                deviationX = row.getOffsetX();
                deviationY = row.getOffsetY();
            }
        }
        // Rows up to and including bottom that are DOWN count as sinking. Rows after bottom that
        // are not DOWN give the lift start and end. A lift before bottom or a sink after it only
        // feeds depth. Example: orders 1-5 DOWN, bottom 5, 6-8 up gives sink 1-5 and lift 6-8.
        for (PilingProcessModel row : rows.values()) {
            long time = row.getTimetemp();
            boolean sinking = row.getOrderNumber() <= bottom;
            if (sinking && row.getIsUp() == down) {
                if (sinkCount == 0) {
                    sinksTime = time;
                }
                sinkeTime = time;
                sinkCount++;
                verticalSum += row.getVerticality();
                if (row.getElectric() > 0) {
                    electricSum += row.getElectric();
                    currentCount++;
                }
            } else if (!sinking && row.getIsUp() != down) {
                if (liftsTime == 0) {
                    liftsTime = time;
                }
                lifteTime = time;
            }
            // Depth is the maximum drillingDepth over all rows, whatever their state.
            depth = Math.max(depth, row.getDrillingDepth());
        }

        ReportModel report = new ReportModel();
        report.setSinksTime(sinksTime);
        report.setSinkeTime(sinkeTime);
        report.setSinkaTime(sinkeTime - sinksTime);
        report.setLiftsTime(liftsTime);
        report.setLifteTime(lifteTime);
        report.setLiftaTime(lifteTime - liftsTime);
        report.setPileDrillDepth(depth);
        // Depth divided by lift minutes: 12 over 180000 ms (3 min) gives 4 m/min. It is 0 unless
        // the lift end is after the lift start, which avoids dividing by zero.
        report.setAvliftspd(lifteTime > liftsTime ? depth / ((lifteTime - liftsTime) / 60000f) : 0);
        // Only positive currents were summed above, so zero readings do not pull the average down.
        report.setAvgElectirc(currentCount > 0 ? electricSum / currentCount : 0);
        report.setCurrentCount(currentCount);
        report.setPileDepthCount(sinkCount);
        report.setVerticality(sinkCount > 0 ? verticalSum / sinkCount : 0);
        report.setHoleDeviationX(deviationX);
        report.setHoleDeviationY(deviationY);
        report.setTimesTamp(NTP.currentTimeMillis());
        return report;
    }
}
