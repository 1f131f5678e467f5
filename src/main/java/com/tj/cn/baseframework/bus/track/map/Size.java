package com.tj.cn.baseframework.bus.track.map;

/**
 * Width and height in pixels of the map drawing.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
