/*
 * Connects one IotComponent to the bus. Opening binds its process source and starts it. Closing
 * unbinds and stops it, then replaces it with a new, unstarted component. Notices from the SSM and
 * PROCESS nodes call bindUploadServer or bind or unbind the process source.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 物联网节点: 过程数据入库、上传和成果上传
 */
@Node(value = "IOT", use = true)
public class IotNode extends BusNode {
    private IotComponent iotComponent;//物联网上传组件

    public IotNode() {
        iotComponent = new IotComponent();
    }

    public IotComponent getIotComponent() {
        return iotComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        // Names are matched by exact text against CanBus's @Node values and component names; node
        // must not be null, since equals is called on it.
        if (node.equals("SSM") && component.equals("SSM_IOT")) {
            iotComponent.bindUploadServer();
        }
        if (node.equals("PROCESS") && component.equals("WORKSHOP")) {
            iotComponent.bindProcessSource();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("SSM") && component.equals("SSM_IOT")) {
            iotComponent.bindUploadServer();
        }
        if (node.equals("PROCESS") && component.equals("WORKSHOP")) {
            iotComponent.unBindProcessSource();
        }
    }

    @Override
    public void open() {
        iotComponent.bindProcessSource();
        iotComponent.start();
    }

    @Override
    public void close() {
        iotComponent.unBindProcessSource();
        // Once close returns, getIotComponent hands out the new component, which stays unbound and
        // unstarted until open runs again.
        iotComponent.stop();
        //停止后线程池不能再启动, 下次打开用新的组件
        iotComponent = new IotComponent();
    }
}
