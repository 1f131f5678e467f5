package com.tj.cn.baseframework.bus.base;

/**
 * A node on the CanBus. CanBus opens it after creating it; the notify methods tell it that
 * another node registered or removed one of its components (node is that node's @Node value).
 */
public abstract class BusNode {

    public abstract void open();

    public abstract void close();

    public void notifyOtherNodeRegister(String node, String component) {
    }

    public void notifyOtherNodeUnRegister(String node, String component) {
    }
}
