package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The piles of one region: a grid cell (rid from CutToRid) or a whole site interval (rid = its
 * id). isWork marks the region the machine is in.
 */
public class RegonData {
    public String rid;
    public boolean isWork;
    private List<PilePointModel> lregon = new ArrayList<>();

    public List<PilePointModel> getLregon() {
        return lregon;
    }

    public void setLregon(List<PilePointModel> lregon) {
        this.lregon = lregon;
    }

    public int size() {
        return lregon == null ? 0 : lregon.size();
    }
}
