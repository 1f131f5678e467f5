/*
 * Mutable state shared by the parser's sentence handlers. Each sentence writes what it carries,
 * and the next GGA reads it all to build a BoardEntity. Values persist until they are overwritten;
 * only the tracked satellites are reset, after each GGA.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * The receiver's latest state as the sentences report it: the GGA fix, the heading, the speed,
 * the UTC date and the satellites tracked since the last GGA.
 */
public class BoardStatus {
    /**
     * Written from every GGA, even when its field is empty, which gives 0.
     */
    private int quality1;
    private double latGps1;
    /**
     * The hemisphere letters are stored beside the coordinates; latGps1 and lngGps1 are already
     * signed.
     */
    private String nsGps;
    private double lngGps1;
    private String ewGps;
    private float hdop;
    private double altGps1;
    /**
     * The number of satellites used in the fix, from GGA; the in-view count comes from
     * trackedSatellites.
     */
    private int numSatellites;
    private double heightAnomaly;
    /**
     * The whole seconds of diffAge, truncated.
     */
    private int diffTime;
    private float diffAge;
    private double heading;
    /**
     * Tells whether heading holds a real value; heading is 0 when the sentence's field was empty.
     */
    private boolean headingValid;
    private float speed;
    /** UTC midnight of the last date seen, in ms; -1 until a date arrives. */
    private long utcDate = -1;
    /**
     * clearTrackedSatellites puts a new instance in its place, so an event obtained earlier keeps
     * its contents.
     */
    private GSVMapEvent trackedSatellites = new GSVMapEvent();

    public int getQuality1() { return quality1; }
    public void setQuality1(int quality1) { this.quality1 = quality1; }
    public double getLatGps1() { return latGps1; }
    public void setLatGps1(double latGps1) { this.latGps1 = latGps1; }
    public String getNsGps() { return nsGps; }
    public void setNsGps(String nsGps) { this.nsGps = nsGps; }
    public double getLngGps1() { return lngGps1; }
    public void setLngGps1(double lngGps1) { this.lngGps1 = lngGps1; }
    public String getEwGps() { return ewGps; }
    public void setEwGps(String ewGps) { this.ewGps = ewGps; }
    public float getHDOP() { return hdop; }
    public void setHDOP(float hdop) { this.hdop = hdop; }
    public double getAltGps1() { return altGps1; }
    public void setAltGps1(double altGps1) { this.altGps1 = altGps1; }
    public int getNumSatellites() { return numSatellites; }
    public void setNumSatellites(int numSatellites) { this.numSatellites = numSatellites; }

    /** Same value as setNumSatellites (the satellites used in the fix). */
    public void setNbSat(int nbSat) { this.numSatellites = nbSat; }

    public double getHeightAnomaly() { return heightAnomaly; }
    public void setHeightAnomaly(double heightAnomaly) { this.heightAnomaly = heightAnomaly; }
    public int getDiffTime() { return diffTime; }
    public void setDiffTime(int diffTime) { this.diffTime = diffTime; }
    public float getDiffAge() { return diffAge; }
    public void setDiffAge(float diffAge) { this.diffAge = diffAge; }
    public double getHeading() { return heading; }
    public boolean isHeadingValid() { return headingValid; }

    /**
     * The heading and its validity are set together, so both always describe the same sentence.
     */
    public void setHeading(double heading, boolean valid) {
        this.heading = heading;
        this.headingValid = valid;
    }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public long getUtcDate() { return utcDate; }
    public void setUtcDate(long utcDate) { this.utcDate = utcDate; }

    public GSVMapEvent getTrackedSatellites() { return trackedSatellites; }

    public void clearTrackedSatellites() {
        trackedSatellites = new GSVMapEvent();
    }
}
