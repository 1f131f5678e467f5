/*
 * Callbacks for a pile's selection and for the start and end of its work, plus the rig's
 * MouldTrack, live piling data and rotaryCar.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 作业策略观察者: 选桩、开工、收工和作业中的实时数据
 */
public interface StrategyObserve extends Observer {

    boolean openWork(PilePointModel pile);

    boolean closeWork(PilePointModel pile);

    /**
     * Receives the rig's MouldTrack as it stands.
     */
    void isHaveWorking(MouldTrack track);

    void working(PilingProcessModel piling);

    void selected(PilePointModel pile);

    void rotaryCar(double angle);
}
