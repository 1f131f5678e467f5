package com.tj.cn.baseframework.bus.base;

/**
 * Marker for everything a Subject can notify.
 */
public interface Observer {
}
