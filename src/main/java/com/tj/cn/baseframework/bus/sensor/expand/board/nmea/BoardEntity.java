package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * One epoch of the board, built on each GGA from the latest state: antenna 1 position (degrees,
 * altitude above the geoid), quality and satellites, geoid separation as height anomaly, age of
 * the corrections (Diff, seconds), dual-antenna heading (degrees from north) and speed (km/h).
 * No NMEA 0183 sentence carries the second antenna's own position, so latGps2/lngGps2/altGps2
 * and GpsQuality2 stay 0; isOpenGps2 is OPEN while the heading sentence reports a valid heading.
 */
public class BoardEntity {
    public double angle;
    public double latGps1;
    public double lngGps1;
    public double altGps1;
    public double latGps2;
    public double lngGps2;
    public double altGps2;
    public double heightAnomaly;
    public int GpsQuality1;
    public int GpsQuality2;
    public int isOpenGps2;
    public int numSatellites;
    public long timestamp;
    public float speed;
    public float Diff;
}
