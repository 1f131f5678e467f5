/*
 * Mutable holder for four wheel distances as floats, each with a getter and setter that store and
 * return the value unchanged.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * The wheel distances: wheel length, ground height, left and right wheel lengths.
 */
public class Wheel {

    /**
     * All four read 0f until set; no units or ranges are enforced here.
     */
    private float len;
    private float ground;
    private float left;
    private float right;

    public float getLen() {
        return len;
    }

    public void setLen(float len) {
        this.len = len;
    }

    public float getGround() {
        return ground;
    }

    public void setGround(float ground) {
        this.ground = ground;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
