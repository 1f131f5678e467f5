/*
 * Declares what a guidance component offers. Observers attach by tag. Each of its three inputs,
 * board, inclination and encoder, has a bind call paired with an unbind call.
 */
package com.tj.cn.baseframework.bus.mould;

/**
 * 导向组件: 由板卡、倾角和编码器数据计算导向点, 推送 MouldTrack
 */
public interface IMouldComponent {

    void bindSubject(String tag, MouldObserver observer);

    void unBindSubject(String tag);

    void bindBoard();

    void unBindBoard();

    void bindInclination();

    void unBindInclination();

    void bindEncoder();

    void unBindEncoder();

    /**
     * 重新读取导向相关阈值
     */
    void mouldThreshold();
}
