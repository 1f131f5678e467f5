/*
 * Holds one tilt reading of a pile: the two axis angles and a vertical value, on top of the time,
 * order number and uuid inherited from ReqProcessDataBean.
 */
package com.tj.cn.baseframework.bean;

/**
 * One tilt sample of a pile, posted to /pileport/upLoadIncIinationData.
 */
public class ReqInclinationDataBean extends ReqProcessDataBean {

    private float degreeX;
    private float degreeY;
    /**
     * This vertical is its own field and is not shared with ReqDepthDataBean's; the two classes
     * share only the ReqProcessDataBean fields.
     */
    private float vertical;

    public float getDegreeX() {
        return degreeX;
    }

    public void setDegreeX(float degreeX) {
        this.degreeX = degreeX;
    }

    public float getDegreeY() {
        return degreeY;
    }

    public void setDegreeY(float degreeY) {
        this.degreeY = degreeY;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }
}
