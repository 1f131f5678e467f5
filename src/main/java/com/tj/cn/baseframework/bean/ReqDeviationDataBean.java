package com.tj.cn.baseframework.bean;

/**
 * One plane deviation sample of a pile, posted to /pileport/upLoadDeviationData.
 */
public class ReqDeviationDataBean extends ReqProcessDataBean {

    private float offsetX;
    private float offsetY;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
