package com.tj.cn.baseframework.bus.base;

/**
 * Creates the subject a sensor server keeps its observers in.
 */
public interface SubjectFactory<S> {
    S create();
}
