/*
 * Turns a stream of mould position samples into pile-selection and work open/close decisions, and
 * announces each one through a StrategySubject to observers registered by key. bindBoard hooks a
 * mould observer on the CAN bus. Every sample goes to isHaveWorking, and when the data source is
 * an AutoDataSource it also goes to judgeNextStep, which compares the mould position with the
 * selected pile's design point against a configured distance. bindProcess forwards piling process
 * models as working events and sets the work flag. unBindProcess clears the selection, the
 * counters and that flag. Samples have no effect until setDataSource has been called.
 */
package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategySource {

    private static final String TAG = "StrategySource";

    /**
     * Allowed offset between the mould position and the selected pile's design point, in the same
     * units as those coordinates; initDistance sets it each time bindBoard runs.
     */
    private float distance = 0;
    private float groundcle;
    private float runofsteel;

    private MouldTrack lastMould;

    private IDataSource dataSource;

    /**
     * 选定
     * 刚开机
     * 位置为空时对当前位置到周边的桩，进行匹配
     * 取最近的点作为选定桩
     */
    /**
     * 工作
     * 桩机工作时，对于当前选定桩位置的匹配
     */

    private PilePointModel currentPile;

    private StrategySubject subject;

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void bindObserver(String key, StrategyObserve observe) {
        if(subject != null) {
            subject.addObserver(key, observe);
        }
    }

    public void unBindObserver(String key) {
        if(subject != null) {
            subject.removeObserver(key);
        }
    }

    public StrategySource() {
        subject = new StrategySubject();
        initVar();
    }

    /**
     * Resets the selection state: no pile is selected, every counter is zero and the work flag is
     * off, so the next mould sample selects the nearest pile again.
     */
    private void initVar() {
        currentPile = null;
        recordCount = new AtomicInteger(0);
        closeCount = new AtomicInteger(0);
        openCount = new AtomicInteger(0);
        unSelectedCount = new AtomicInteger(0);
        isWork = new AtomicBoolean(false);
    }

    private void initDistance() {
        try {
            // If parsing fails, distance keeps its previous value. A configured 0, or no value
            // yet, is replaced by 0.5.
            distance = Float.parseFloat(ConfigUtil.getInstance().getDistance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(distance == 0){
            distance = 0.5f;
        }
    }

    /**
     * Set only by bindProcess and cleared only by initVar; judgeNextStep uses it to decide whether
     * to watch for a close or for an open.
     */
    private AtomicBoolean isWork;
    private AtomicInteger recordCount;
    private AtomicInteger closeCount;
    private AtomicInteger openCount;
    private AtomicInteger unSelectedCount;

    /**
     * With no pile selected, it picks the nearest one at once and announces it, even when the
     * search returns null, in which case the next sample searches again. Otherwise it measures the
     * straight-line offset to the pile and counts samples, so that one noisy reading cannot open,
     * close or reselect.
     */
    private void judgeNextStep(MouldTrack mould) {
        if (lastMould == null) {
            lastMould = mould;
        }
        double northdata, eastdata;

        if (currentPile == null) {
            if (dataSource != null) {
                currentPile = dataSource.searchNearest(mould.getMouldX(), mould.getMouldY());
                if (subject != null) {
                    subject.selected(currentPile);
                }
            }
        } else {
            northdata = Math.abs(mould.getMouldX() - currentPile.getDesignX());
            eastdata = Math.abs(mould.getMouldY() - currentPile.getDesignY());
            // Mould at (103, 204) and design point at (100, 200) give sqrt(9 + 16) = 5, which is
            // then compared with distance.
            double offSetDis = Math.sqrt(northdata * northdata + eastdata * eastdata);
            if (isWork.get()) {
                // Because of &&, closeCount grows only while the offset exceeds distance, and near
                // samples do not reset it; the sixth far sample fires closeWork.
                if (offSetDis > distance && closeCount.incrementAndGet() > 5) {
                    //距离变远了，关闭
                    if (subject != null) {
                        subject.closeWork(currentPile);
                    }
                    closeCount.set(0);
                    Log.d(TAG, "closeWork");
                }
            } else {
                // Opening needs twenty-one samples within distance, far more than the six needed
                // to close or reselect; far samples do not reset openCount.
                if (offSetDis <= distance) {
                    if (openCount.incrementAndGet() > 20) {
                        //距离变近,开工
                        if (subject != null) {
                            subject.openWork(currentPile);
                        }
                        openCount.set(0);
                        Log.d(TAG, "openWork");
                    }
                } else {
                    //选定
                    if (unSelectedCount.incrementAndGet() > 5) {
                        // Reached on every sixth far sample while not working; without a data
                        // source the count keeps growing and is never reset.
                        if (dataSource != null) {
                            currentPile = dataSource.searchNearest(mould.getMouldX(), mould.getMouldY());
                            if (subject != null) {
                                subject.selected(currentPile);
                            }
                            unSelectedCount.set(0);
                        }
                    }
                }
            }
        }
        lastMould = mould;
    }


    /**
     * Registers under the key "StrategySource", which unBindBoard uses to remove it; if the CAN
     * bus has no mould node or component, nothing is bound.
     */
    public void bindBoard() {
        //这里需要考虑当前板块是否工作。
        initDistance();
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            IMouldComponent mouldComponent = mould.getMould();
            if (mouldComponent != null) {
                mouldComponent.bindSubject("StrategySource", new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack mould) {
                        if (dataSource != null) {
                            /**
                             * 按照条件查询最近的桩
                             */
                            if (subject != null) {
                                // Every sample reaches isHaveWorking whatever the data source
                                // type; only automatic sources drive selection and open/close.
                                subject.isHaveWorking(mould);
                            }
                            if (dataSource instanceof AutoDataSource) {
                                judgeNextStep(mould);
                            }
                        }
                    }
                });
            }
        }
    }

    public void unBindBoard() {
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            IMouldComponent mouldComponent = mould.getMould();
            if (mouldComponent != null) {
                mouldComponent.unBindSubject("StrategySource");
            }
        }
    }

    public void bindEncoder(boolean isBind) {
        groundcle = ConfigUtil.getInstance().getGps3DltaTransducer();
        runofsteel = ConfigUtil.getInstance().getRunOfSteel();

        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            EncoderServer server = (EncoderServer) node.get("SSM_ENCODER");
            if (server != null) {
                if (isBind) {
                    server.bindSubject("StrategySource", new EncoderObserver() {
                        @Override
                        public void notifyEncoder(int encoder) {
                        }

                        @Override
                        public void NotifyHight(double height, int quality) {
                        }
                    });
                } else {
                    server.unBindSubject("StrategySource");
                }
            }
        }
    }
    public void bindProcess() {
        ProcessNode process = CanBus.Instance().getProcess();
        if (process != null) {
            WorkShop workShop = process.getWorkShop();
            if (workShop != null) {
                workShop.bindProcessTrackObserver("StrategySource", new ProcessTrackObserver() {
                    @Override
                    public void ownerTrackDisplay(PilingProcessModel piling) {
                        if (subject != null) {
                            subject.working(piling);
                        }
                    }
                });
                // The flag is set only after the observer is registered; with no workshop it stays
                // off, and judgeNextStep keeps watching for an open.
                isWork.set(true);
            }
        }
    }

    public void unBindProcess() {
        try {
            ProcessNode process = CanBus.Instance().getProcess();
            if (process != null) {
                WorkShop workShop = process.getWorkShop();
                if (workShop != null) {
                    workShop.unBindProcessTrackObserver("StrategySource");
                }
            }
        } catch (Exception ex) {
            LogToFile.e(TAG, "unBindProcess:" + ex.getMessage());
        } finally {
            // Runs in finally, so the state is reset even when unbinding throws, and the next
            // mould sample starts again from selection.
            initVar();
        }
    }
}
