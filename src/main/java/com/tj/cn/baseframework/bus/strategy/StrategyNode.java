/*
 * Bus node that owns the StrategySource and switches its pile data source between auto and manual
 * mode. Each mode keeps one data source, created on first use and reloaded for the current site
 * interval on later switches. It binds and unbinds the strategy's process as the PROCESS node's
 * WORKSHOP component registers and unregisters. On close it drops both the process and the board
 * bindings.
 */
package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 作业策略节点: 持有策略源, 按自动或手动模式给它配桩数据源;
 * 过程节点绑定新的作业车间时, 策略源随之绑定
 */
@Node(value = "STRATEGY", use = true)
public class StrategyNode extends BusNode {
    private StrategySource strategySource;
    private IDataSource dataSource;
    private AutoDataSource autoDataSource;
    private TrackDataSource2 manualDataSource;

    public StrategyNode() {
        strategySource = new StrategySource();
    }

    public StrategySource getStrategy() {
        return strategySource;
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    /**
     * 自动模式: 按位置自动选桩、开工和收工
     */
    public void registerAuto() {
        // The first call creates the source for the current site interval; later calls reuse it
        // and reload through asynLoadData, since the interval may have changed meanwhile.
        if (autoDataSource == null) {
            autoDataSource = new AutoDataSource(SysOperator.getSiteIntervalId());
        } else {
            autoDataSource.asynLoadData(SysOperator.getSiteIntervalId());
        }
        // The node's field and the strategy are switched together, so getDataSource reports the
        // source this node last gave the strategy.
        dataSource = autoDataSource;
        strategySource.setDataSource(dataSource);
    }

    /**
     * 手动模式: 只推送位置, 由人工选桩开工
     */
    public void registeManual() {
        if (manualDataSource == null) {
            manualDataSource = new TrackDataSource2(SysOperator.getSiteIntervalId());
        } else {
            manualDataSource.asynLoadData(SysOperator.getSiteIntervalId());
        }
        dataSource = manualDataSource;
        strategySource.setDataSource(dataSource);
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if (node.equals("PROCESS") && component.equals("WORKSHOP")) {
            strategySource.bindProcess();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("PROCESS") && component.equals("WORKSHOP")) {
            strategySource.unBindProcess();
        }
    }

    /**
     * 导向订阅由作业界面发起(StrategySource.bindBoard), 这里不做绑定
     */
    @Override
    public void open() {
    }

    @Override
    public void close() {
        strategySource.unBindProcess();
        strategySource.unBindBoard();
    }
}
