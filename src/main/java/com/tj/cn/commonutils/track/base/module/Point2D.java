package com.tj.cn.commonutils.track.base.module;

/**
 * 平面点, X 北向, Y 东向
 */
public class Point2D {
    public double X;
    public double Y;

    public Point2D(double x, double y) {
        this.X = x;
        this.Y = y;
    }
}
