package com.tj.cn.commonutils.coord.oberver;

/**
 * Which antenna a projected coordinate belongs to.
 */
public enum CoordObserverType {
    GPS1,
    GPS2
}
