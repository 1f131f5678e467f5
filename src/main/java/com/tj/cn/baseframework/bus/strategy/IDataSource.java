package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.base.CADLineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the strategy, the map and the pile list get their piles.
 */
public interface IDataSource {

    /**
     * Loads the piles of this site interval in the background.
     */
    void setSiteIntervalId(String siteIntervalId);

    ArrayList<CADLineData> getCadData();

    /**
     * The piles of the region the machine is in, or null before one is loaded.
     */
    List<PilePointModel> getPilesInZone();

    /**
     * Loads the grid cells around cell (north, east); force reads them from the database even
     * when they are cached.
     */
    void loadAllData(boolean force, int north, int east);

    void asynLoadData(String id);

    List<RegonData> getWorkPilingZone();

    /**
     * The loaded pile nearest to the plane point, or null.
     */
    PilePointModel searchNearest(double north, double east);
}
