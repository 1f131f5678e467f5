package com.tj.cn.baseframework.bus.base;

/**
 * One notification, handed by Subject.notifySubject to each bound observer.
 */
public interface ObserverNotify<O> {
    void notify(O observer);
}
