/*
 * Holds the guidance mounting settings as a plain bean: on/off switches, a method code, the
 * antenna lever arm X/Y/H and the heading correction. Setters store values unchecked, with no
 * ranges and no defaults beyond Java's zero and false. In this class, guideTrans, openAngle,
 * courseType and offset can be written but have no getter.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 导向安装参数: 是否导向, 计算方法, 天线到导向点的杆臂和航向补差
 */
public class GnssMountSetting {
    private boolean openGuide;      //是否打开导向
    private int guideMethod;        //导向计算方法
    private int guideTrans;         //导向高程参数是否生效
    /**
     * Held as float, about seven significant digits, so 12.345678 keeps roughly millimetre
     * resolution. X, Y and H share one unit, which this class does not fix.
     */
    private float gnssParamX;       //桩位参数X
    private float gnssParamY;       //桩位参数Y
    private float gnssParamH;       //桩位参数H
    private boolean openAngle;      //是否开启角度计算
    private int courseType;         //导向角计算补差值类型
    private float offset;           //角度补差值

    public boolean isOpenGuide() {
        return openGuide;
    }

    public void setOpenGuide(boolean openGuide) {
        this.openGuide = openGuide;
    }

    public int getGuideMethod() {
        return guideMethod;
    }

    public void setGuideMethod(int guideMethod) {
        this.guideMethod = guideMethod;
    }

    public void setGuideTrans(int guideTrans) {
        this.guideTrans = guideTrans;
    }

    public float getGnssParamX() {
        return gnssParamX;
    }

    public void setGnssParamX(float gnssParamX) {
        this.gnssParamX = gnssParamX;
    }

    public float getGnssParamY() {
        return gnssParamY;
    }

    public void setGnssParamY(float gnssParamY) {
        this.gnssParamY = gnssParamY;
    }

    public float getGnssParamH() {
        return gnssParamH;
    }

    public void setGnssParamH(float gnssParamH) {
        this.gnssParamH = gnssParamH;
    }

    public void setOpenAngle(boolean openAngle) {
        this.openAngle = openAngle;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
