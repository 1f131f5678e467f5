/*
 * Observers are keyed by a string tag; WorkShop calls the three bind methods with true on open and
 * false on close.
 */
package com.tj.cn.baseframework.bus.process;

/**
 * 成桩过程数据集合体: 汇集导向、编码器和电流数据, 生成过程数据
 */
public interface IAssembly {

    void bindProcessTrackObserver(String tag, ProcessTrackObserver observer);

    void unBindProcessTrackObserver(String tag);

    void bindMouldComponent(boolean isBind);

    void bindEncoder(boolean isBind);

    void bindElectric(boolean isBind);
}
