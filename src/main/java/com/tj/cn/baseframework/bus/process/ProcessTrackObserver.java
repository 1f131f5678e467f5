package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 过程数据观察者
 */
public class ProcessTrackObserver implements Observer {

    /**
     * 需要保存的过程数据
     */
    public void ownerTrackNotify(PilingProcessModel track) {

    }

    /**
     * 用于显示的过程数据
     */
    public void ownerTrackDisplay(PilingProcessModel track) {

    }
}
