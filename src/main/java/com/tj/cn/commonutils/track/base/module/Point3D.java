package com.tj.cn.commonutils.track.base.module;

/**
 * 空间点, x 北向, y 东向, z 高程
 */
public class Point3D {
    public double x;
    public double y;
    public double z;
}
