/*
 * Plain holder for the guide settings: two integer codes, for method and transform, and three
 * float pile parameters. Each is read and written through a getter and setter pair that stores and
 * returns the value with no checks or conversion.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * The guide settings: guide method and transform, and the pile parameters X, Y, H.
 */
public class GnssModelSet {

    /**
     * Every field reads 0 or 0f until its setter is called, and the setters accept any value, so
     * range checks fall to the callers.
     */
    private int gnssModelMethod;
    private int gnssModelTrans;
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public int getGnssModelTrans() {
        return gnssModelTrans;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    public float getGnssModelX() {
        return gnssModelX;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }
}
