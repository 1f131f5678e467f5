/*
 * Holds one depth reading of a pile: a vertical value and a depth, on top of the time, order
 * number and uuid that ReqProcessDataBean gives every process sample.
 */
package com.tj.cn.baseframework.bean;

/**
 * One depth sample of a pile, posted to /pileport/upLoadDepthData.
 */
public class ReqDepthDataBean extends ReqProcessDataBean {

    private float vertical;
    private float depthValue;

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getDepthValue() {
        return depthValue;
    }

    public void setDepthValue(float depthValue) {
        this.depthValue = depthValue;
    }
}
