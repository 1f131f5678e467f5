package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * Marker for what a parser reports to; each sensor family extends it with its own events.
 */
public interface ParserCallback {
}
