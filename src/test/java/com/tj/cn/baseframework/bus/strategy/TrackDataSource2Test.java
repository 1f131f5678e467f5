/*
 * Checks that piles written by PilePointDaoImpl come back through TrackDataSource2. The zone query
 * orders by row then sequence, blockLoadData followed by searchNearest picks the closest pile, and
 * loadAllData reads the grid cells around cell indexes N, E and marks the centre cell. Every test
 * stores the same four piles; the last loads once before storing, to show that an empty result
 * does not stop a later load.
 */
package com.tj.cn.baseframework.bus.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.geo.CutToRid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackDataSource2Test {

    // a point inside one grid cell, and the cell's indexes
    private static final double X = 3345012.0, Y = 512030.0;
    /**
     * N and E are the cell indexes of (X, Y) by north and east, which are handed to loadAllData
     * below.
     */
    private static final int N = CutToRid.north2High(X), E = CutToRid.east2Low(Y);

    private final TrackDataSource2 source = new TrackDataSource2();

    static PilePointModel pile(String uuid, String zone, int row, int seq, double x, double y) {
        PilePointModel p = new PilePointModel();
        p.setUUID(uuid);
        p.setPileName("P" + row + "-" + seq);
        p.setSiteIntervalId(zone);
        p.setRow(row);
        p.setSequence(seq);
        p.setDesignX(x);
        p.setDesignY(y);
        return p;
    }

    /** Stores piles as the pile download does (IGNORE); two in the centre cell, one in the next. */
    private void storePiles() {
        List<PilePointModel> piles = new ArrayList<>();
        piles.add(pile("b", "Z1", 2, 1, X + 1, Y + 1));
        piles.add(pile("a", "Z1", 1, 2, X + 5, Y + 5));
        // c sits one cell size along X, in the neighbouring cell; d is five cells away along Y and
        // belongs to zone Z2.
        piles.add(pile("c", "Z1", 1, 1, X + CutToRid.SIZE, Y));
        piles.add(pile("d", "Z2", 1, 1, X, Y - 5 * CutToRid.SIZE));
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.IGNORE, piles);
    }

    @Test
    public void zonePilesReadBackInRowSequenceOrderAndNearest() {
        storePiles();
        SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                .selection("SiteIntervalId = ?", new String[]{"Z1"})
                .orderBy("Row ASC,Sequence ASC").build();
        List<PilePointModel> zone = new PilePointDaoImpl().queryAll(pileSql);
        // Row then Sequence sorts c (1,1), a (1,2), b (2,1). For a and b this is the reverse of
        // insertion, so the order comes from the query, not from storage.
        assertEquals("c", zone.get(0).getUUID());
        assertEquals("a", zone.get(1).getUUID());
        assertEquals("b", zone.get(2).getUUID());
        assertEquals(3, zone.size());

        source.blockLoadData("Z1");
        // From (X+4, Y+4), a at (X+5, Y+5) is √2 ≈ 1.4 away and b at (X+1, Y+1) is √18 ≈ 4.2 away,
        // so a wins.
        assertEquals("a", source.searchNearest(X + 4, Y + 4).getUUID());
        assertEquals("c", source.searchNearest(X + 90, Y).getUUID());
    }

    @Test
    public void loadReadsTheGridCellsAndMarksTheCentre() {
        storePiles();
        source.loadAllData(false, N, E);
        List<PilePointModel> inZone = source.getPilesInZone();
        assertNotNull(inZone);
        // The centre cell holds a and b; adding the neighbouring cell's c makes the 3 counted over
        // all loaded cells, and d is not among them.
        assertEquals(2, inZone.size());
        assertEquals(3, source.getWorkPilingZone().stream().mapToInt(r -> r.size()).sum());
    }

    @Test
    public void forceLoadFills() {
        storePiles();
        source.loadAllData(true, N, E);
        assertEquals(2, source.getWorkPilingZone().get(0).size());
    }

    @Test
    public void emptyCellDoesNotStopLaterLoads() {
        // This load runs on an empty table. The second load must still read the piles stored after
        // it, so an empty cell is not remembered as empty.
        source.loadAllData(false, N, E);
        storePiles();
        source.loadAllData(false, N, E);
        assertEquals(2, source.getWorkPilingZone().get(0).size());
    }
}
