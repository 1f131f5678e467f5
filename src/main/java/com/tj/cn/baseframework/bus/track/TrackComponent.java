package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.TrackDataSource2;
import com.tj.cn.baseframework.bus.track.map.CFGMap;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Feeds the pile map: hands out the piles' data source (TrackDataSource2, loaded with the working
 * zone), and on each position of the rig from the mould moves the rig on the map and loads the
 * grid cells around it when it enters another cell. reload() reads the cells again (after a
 * pile's work ended).
 */
public class TrackComponent {
    private static final String TAG = "TrackComponent";

    private final TrackDataSource2 dataSource;
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private CFGMap map;
    private boolean hasCell = false;
    private int north, east;

    private final MouldObserver mouldObserver = new MouldObserver() {
        @Override
        public void mouldTrackNotify(MouldTrack track) {
            onMould(track);
        }
    };

    public TrackComponent() {
        dataSource = new TrackDataSource2(SysOperator.getSiteIntervalId());
    }

    public IDataSource getDataSource() {
        return dataSource;
    }

    /**
     * Draws the piles on this map, read again from the database around the rig.
     */
    public void bindMap(CFGMap map) {
        this.map = map;
        if (map != null) {
            map.setDataSource(dataSource);
            reload();
        }
    }

    public void bindMould() {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null && node.getMould() != null) {
            node.getMould().bindSubject(TAG, mouldObserver);
        }
    }

    public void unBindMould() {
        MouldNode node = CanBus.Instance().getMould();
        if (node != null && node.getMould() != null) {
            node.getMould().unBindSubject(TAG);
        }
    }

    private synchronized void onMould(MouldTrack track) {
        int n = CutToRid.north2High(track.getMouldX());
        int e = CutToRid.east2Low(track.getMouldY());
        if (!hasCell || n != north || e != east) {
            hasCell = true;
            north = n;
            east = e;
            load(false);
        }
        CFGMap current = map;
        if (current != null) {
            current.setMould(track);
        }
    }

    public synchronized void reload() {
        if (hasCell) {
            load(true);
        }
    }

    private void load(final boolean force) {
        final int n = north;
        final int e = east;
        loader.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.loadAllData(force, n, e);
                CFGMap current = map;
                if (current != null) {
                    current.setDataSource(dataSource);
                }
            }
        });
    }
}
