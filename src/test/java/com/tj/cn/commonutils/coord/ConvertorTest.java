/*
 * Checks Convertor's projection in both directions. BLHtoxyh with zero corrections puts 117
 * degrees on the zone's central meridian, and the longer overload's x, y and height offsets are
 * undone exactly by xyhtoBLH.
 */
package com.tj.cn.commonutils.coord;

import static org.junit.Assert.assertEquals;

import com.tj.cn.commonutils.coord.oberver.CoordObserverType;

import org.junit.Test;

public class ConvertorTest {

    /** On the central meridian x is the WGS-84 meridian arc (4984944.378 m at 45 deg). */
    @Test
    public void projectsOnTheZoneOfThePoint() {
        double[] xyh = Convertor.BLHtoxyh(45, 117, 10, 0, 0, 0, 0);
        assertEquals(4984944.378, xyh[0], 0.001);
        // y is the zone number times 1e6 plus a 500,000 m false easting; on the central meridian
        // 117, in zone 50, that gives 50,500,000.
        assertEquals(50 * 1e6 + 500000, xyh[1], 1e-6);
        double[] east = Convertor.BLHtoxyh(45, 119.9, 10, 0, 0, 0, 0);
        assertEquals(50, (int) (east[1] / 1e6));
        // 119.9 lies in the same zone, 2.9 degrees east of its central meridian, which at 45
        // degrees is about 228,656 m beyond the false easting.
        assertEquals(228656, east[1] - 50.5e6, 1);
    }

    /** Corrections and anomaly are added; taking them off again gives the input back. */
    @Test
    public void roundTripReturnsTheInput() {
        double[][] points = {{31.2345678, 121.456789}, {-33.9, 18.4}, {60.5, -2.9}, {0.5, 179.9}};
        for (double[] p : points) {
            double[] xyh = Convertor.BLHtoxyh(p[0], p[1], 12.3, 4, 2.5, 0, 90f, 1.5, -2.5, 0.7, 0L, CoordObserverType.GPS1);
            double[] plain = Convertor.BLHtoxyh(p[0], p[1], 12.3, 0, 0, 0, 0);
            // Compared with the plain call, the extended overload adds 1.5 to x, −2.5 to y, and
            // 2.5 plus 0.7 to the height.
            assertEquals(plain[0] + 1.5, xyh[0], 1e-9);
            assertEquals(plain[1] - 2.5, xyh[1], 1e-9);
            assertEquals(12.3 + 2.5 + 0.7, xyh[2], 1e-9);
            double[] blh = Convertor.xyhtoBLH(xyh[0] - 1.5, xyh[1] + 2.5, xyh[2] - 0.7 - 2.5);
            // xyhtoBLH returns radians, so the angles are converted before comparing with the
            // degree input. The points cover both hemispheres and a longitude next to 180.
            assertEquals(p[0], Math.toDegrees(blh[0]), 1e-9);
            assertEquals(p[1], Math.toDegrees(blh[1]), 1e-9);
            assertEquals(12.3, blh[2], 1e-9);
        }
    }
}
