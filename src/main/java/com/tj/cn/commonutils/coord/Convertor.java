package com.tj.cn.commonutils.coord;

import com.tj.cn.commonutils.coord.oberver.CoordObserverType;

/**
 * WGS-84 latitude, longitude and height to plane x (north), y (east), h and back.
 * <p>
 * The projection is the transverse Mercator (Gauss-Krueger, scale 1 on the central meridian) of
 * the point's 6 degree zone, zones numbered 1..60 from 180 W (central meridian 6*zone-183).
 * y carries the zone number in front of a 500 km false easting (y = zone*1e6 + 500000 + E), so
 * xyhtoBLH finds the zone again from y alone. The series are Krueger's in the third flattening
 * n, to n^4 (sub-millimetre inside a zone).
 * <p>
 * Heights: h = alt + heightAnomaly + dz. The board reports the altitude above the geoid and the
 * geoid separation; callers pass 0 as anomaly for the altitude system and the separation
 * otherwise (giving the ellipsoidal height). The PointCorrect offsets dx, dy, dz are added to
 * x, y, h; callers of xyhtoBLH take them off first.
 */
public class Convertor {
    private static final double A_AXIS = 6378137.0;
    private static final double F = 1 / 298.257223563;
    private static final double K0 = 1.0;
    private static final double FALSE_EASTING = 500000.0;
    private static final double ZONE_FACTOR = 1000000.0;

    private static final double E = Math.sqrt(F * (2 - F));
    private static final double N = F / (2 - F);
    private static final double RECT = A_AXIS / (1 + N) * (1 + N * N / 4 + N * N * N * N / 64);
    private static final double[] ALPHA;
    private static final double[] BETA;

    static {
        double n2 = N * N, n3 = n2 * N, n4 = n3 * N;
        ALPHA = new double[]{
                N / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180,
                13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440,
                61 * n3 / 240 - 103 * n4 / 140,
                49561 * n4 / 161280};
        BETA = new double[]{
                N / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360,
                n2 / 48 + n3 / 15 - 437 * n4 / 1440,
                17 * n3 / 480 - 37 * n4 / 840,
                4397 * n4 / 161280};
    }

    /**
     * Board form. Quality, the reserved value (callers pass 0), heading, time and antenna
     * describe the fix for the caller; the projection depends only on position, anomaly and
     * offsets.
     *
     * @return {x, y, h}
     */
    public static double[] BLHtoxyh(double lat, double lng, double alt, int quality, double heightAnomaly,
                                    double reserved, float heading, double dx, double dy, double dz,
                                    long timestamp, CoordObserverType type) {
        return BLHtoxyh(lat, lng, alt, dx, dy, dz, heightAnomaly);
    }

    /**
     * @param lat           latitude in degrees
     * @param lng           longitude in degrees
     * @return {x, y, h}
     */
    public static double[] BLHtoxyh(double lat, double lng, double alt, double dx, double dy, double dz,
                                    double heightAnomaly) {
        int zone = (int) Math.floor((lng + 180) / 6) + 1;
        zone = Math.max(1, Math.min(60, zone));
        double phi = Math.toRadians(lat);
        double dLambda = Math.toRadians(lng - (6 * zone - 183));
        double sinPhi = Math.sin(phi);
        double t = Math.sinh(atanh(sinPhi) - E * atanh(E * sinPhi));
        double xi0 = Math.atan2(t, Math.cos(dLambda));
        double eta0 = atanh(Math.sin(dLambda) / Math.sqrt(1 + t * t));
        double xi = xi0, eta = eta0;
        for (int j = 1; j <= ALPHA.length; j++) {
            xi += ALPHA[j - 1] * Math.sin(2 * j * xi0) * Math.cosh(2 * j * eta0);
            eta += ALPHA[j - 1] * Math.cos(2 * j * xi0) * Math.sinh(2 * j * eta0);
        }
        double x = K0 * RECT * xi;
        double y = zone * ZONE_FACTOR + FALSE_EASTING + K0 * RECT * eta;
        return new double[]{x + dx, y + dy, alt + heightAnomaly + dz};
    }

    /**
     * Inverse of BLHtoxyh without offsets or anomaly.
     *
     * @return {latitude, longitude, h}, angles in radians
     */
    public static double[] xyhtoBLH(double x, double y, double h) {
        int zone = (int) Math.floor(y / ZONE_FACTOR);
        double xi = x / (K0 * RECT);
        double eta = (y - zone * ZONE_FACTOR - FALSE_EASTING) / (K0 * RECT);
        double xi0 = xi, eta0 = eta;
        for (int j = 1; j <= BETA.length; j++) {
            xi0 -= BETA[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            eta0 -= BETA[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double chi = Math.asin(Math.sin(xi0) / Math.cosh(eta0));
        double dLambda = Math.atan2(Math.sinh(eta0), Math.cos(xi0));
        // conformal latitude back to geodetic latitude by fixed-point iteration
        double psi = atanh(Math.sin(chi));
        double phi = chi;
        for (int i = 0; i < 30; i++) {
            double next = Math.asin(Math.tanh(psi + E * atanh(E * Math.sin(phi))));
            boolean done = Math.abs(next - phi) < 1e-15;
            phi = next;
            if (done) break;
        }
        return new double[]{phi, dLambda + Math.toRadians(6 * zone - 183), h};
    }

    private static double atanh(double v) {
        return 0.5 * Math.log((1 + v) / (1 - v));
    }
}
