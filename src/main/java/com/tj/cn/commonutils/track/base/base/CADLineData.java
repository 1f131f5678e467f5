package com.tj.cn.commonutils.track.base.base;

import android.graphics.PointF;

import java.util.List;

/**
 * One polyline of a CAD drawing shown on the map: its colour and its plane points.
 */
public class CADLineData {
    public int color;
    public List<PointF> points;
}
