/*
 * Bus node holding the TrackComponent. open binds the component to the mould's position stream and
 * close unbinds it. When the PROCESS node's WORKSHOP component unregisters, the node has the
 * component reload the grid cells around the rig.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 轨迹节点: 持有地图的数据组件, 打开时订阅导向位置;
 * 作业车间解除(一根桩结束)后重新读取周边桩点
 */
@Node(value = "TRACK", use = true)
public class TrackNode extends BusNode {
    private TrackComponent trackComponent;

    public TrackNode() {
        trackComponent = new TrackComponent();
    }

    public TrackComponent getComponent() {
        return trackComponent;
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("PROCESS") && component.equals("WORKSHOP")) {
            trackComponent.reload();
        }
    }

    @Override
    public void open() {
        trackComponent.bindMould();
    }

    @Override
    public void close() {
        trackComponent.unBindMould();
    }
}
