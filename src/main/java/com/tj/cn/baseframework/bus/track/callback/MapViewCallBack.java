package com.tj.cn.baseframework.bus.track.callback;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * A tap on the map: the pile nearest to it, or null when none lies within reach.
 */
public interface MapViewCallBack {
    void selected(PilePointModel model);
}
