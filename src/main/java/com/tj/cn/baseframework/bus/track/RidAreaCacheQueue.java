package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.po.PilePointModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loaded regions by rid. It holds the CAPACITY regions used last; putting one more drops the
 * region unused longest. A region put again replaces the old one.
 */
public class RidAreaCacheQueue {

    private static final int CAPACITY = 32;

    private final LinkedHashMap<String, RegonData> cache = new LinkedHashMap<String, RegonData>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, RegonData> eldest) {
            return size() > CAPACITY;
        }
    };

    public synchronized RegonData getCache(String rid) {
        return cache.get(rid);
    }

    public synchronized void put(RegonData data) {
        cache.put(data.rid, data);
    }

    /**
     * The pile of region rid nearest to the plane point (north = DesignX, east = DesignY), or
     * null when the region is not loaded or has no piles.
     */
    public PilePointModel search(String rid, double north, double east) {
        RegonData data = getCache(rid);
        if (data == null || data.getLregon() == null) {
            return null;
        }
        PilePointModel nearest = null;
        double best = Double.MAX_VALUE;
        for (PilePointModel pile : data.getLregon()) {
            double dx = pile.getDesignX() - north;
            double dy = pile.getDesignY() - east;
            double d = dx * dx + dy * dy;
            if (d < best) {
                best = d;
                nearest = pile;
            }
        }
        return nearest;
    }
}
