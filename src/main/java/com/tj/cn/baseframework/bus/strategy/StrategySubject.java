/*
 * Fans strategy events out to the bound StrategyObserves. Each method captures its final argument
 * in an ObserverNotify and hands it to notifySubject, which calls the matching callback on the
 * observers. Arguments pass through unchecked, so a null pile reaches observers as null.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 作业策略主题
 */
public class StrategySubject extends Subject<StrategyObserve> {

    public StrategySubject() {
    }

    /**
     * The same PilePointModel instance goes to every observer, so one observer that modifies it
     * changes what later observers see.
     */
    public void selected(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.selected(pile);
            }
        });
    }

    /**
     * The boolean that openWork returns is not gathered here.
     */
    public void openWork(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.openWork(pile);
            }
        });
    }

    /**
     * The boolean that closeWork returns is not gathered here either.
     */
    public void closeWork(final PilePointModel pile) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.closeWork(pile);
            }
        });
    }

    public void isHaveWorking(final MouldTrack track) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.isHaveWorking(track);
            }
        });
    }

    /**
     * Forwards the live piling record, shared by reference with every observer.
     */
    public void working(final PilingProcessModel piling) {
        notifySubject(new ObserverNotify<StrategyObserve>() {
            @Override
            public void notify(StrategyObserve observe) {
                observe.working(piling);
            }
        });
    }
}
