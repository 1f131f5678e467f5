package com.tj.cn.baseframework.bean;

/**
 * One current sample of a pile, posted to /pileport/upLoadCurrentData.
 */
public class ReqElectricDataBean extends ReqProcessDataBean {

    private float currentvalue;

    public float getCurrentvalue() {
        return currentvalue;
    }
}
