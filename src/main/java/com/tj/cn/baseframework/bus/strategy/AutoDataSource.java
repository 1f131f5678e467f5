/*
 * Adds nothing to TrackDataSource2; its own type marks the automatic-mode pile source.
 */
package com.tj.cn.baseframework.bus.strategy;

/**
 * 自动作业模式的桩数据源: 与手动模式同样按桩区加载桩点,
 * StrategySource 只对它执行自动选桩、开工和收工
 */
public class AutoDataSource extends TrackDataSource2 {

    public AutoDataSource(String siteIntervalId) {
        super(siteIntervalId);
    }
}
