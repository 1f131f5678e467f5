/*
 * Holds at most one WorkShop at a time. Binding a new WorkShop first unbinds and closes the
 * current one, then opens the new one and announces it on the bus under the WORKSHOP key.
 * Unbinding announces the removal before closing. Both methods synchronize on the node, and
 * close() releases whatever is bound.
 */
package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 过程节点: 持有当前作业车间; 绑定新车间时通知其他节点(物联网、策略)改为监听新车间
 */
@Node(value = "PROCESS", use = true)
public class ProcessNode extends BusNode {
    private static final String WORKSHOP = "WORKSHOP";

    private WorkShop workShop;

    public WorkShop getWorkShop() {
        return workShop;
    }

    /**
     * 绑定作业车间并开始采集, 已绑定的车间先解除
     *
     * @param observer 随车间一起绑定的过程数据观察者, 可为空
     */
    public synchronized void bindDataSource(WorkShop workShop, ProcessTrackObserver observer) {
        // Always drops the current WorkShop first, so passing a null WorkShop acts as a plain
        // unbind.
        unBindDataSource(null);
        if (workShop == null) {
            return;
        }
        if (observer != null) {
            workShop.bindProcessTrackObserver("PROCESS", observer);
        }
        this.workShop = workShop;
        workShop.open();
        CanBus.Instance().notifyRegister(this, WORKSHOP);
    }

    /**
     * 解除作业车间并停止采集
     *
     * @param workShop 要解除的车间, 为空时解除当前车间
     */
    public synchronized void unBindDataSource(WorkShop workShop) {
        // Returns early when nothing is bound, or when a specific WorkShop is named that is not
        // the current one, so an outdated caller cannot unbind a newer WorkShop.
        if (this.workShop == null || (workShop != null && workShop != this.workShop)) {
            return;
        }
        //其他节点从 getWorkShop() 解绑, 先通知再清空
        CanBus.Instance().notifyUnRegister(this, WORKSHOP);
        this.workShop.close();
        this.workShop = null;
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
        unBindDataSource(null);
    }
}
