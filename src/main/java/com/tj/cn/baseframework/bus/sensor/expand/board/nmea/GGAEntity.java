/*
 * Holds one GGA sentence as parsed and goes to ggaNotify together with the raw text. Unlike
 * BoardEntity, it carries nothing over from earlier sentences: empty numeric fields show as 0, and
 * timeOfDay is -1 when the time is missing or too short.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * One GGA fix: time, position, quality, satellites, dilution, altitude above the geoid, geoid
 * separation (height anomaly), age and station of the differential corrections.
 */
public class GGAEntity {
    /**
     * The address before "GGA", such as "GN" from "GNGGA".
     */
    private String talker;
    /**
     * Milliseconds since UTC midnight, or -1 when absent.
     */
    private long timeOfDay;
    /**
     * Signed degrees, with south and west negative.
     */
    private double latitude;
    private double longitude;
    private int quality;
    private int satellites;
    private float hdop;
    /**
     * Metres, converted when the unit field is "F".
     */
    private double altitude;
    private double heightAnomaly;
    private float diffAge;
    /**
     * An empty string when the sentence has no field after the age of corrections.
     */
    private String stationId;

    public String getTalker() { return talker; }
    public void setTalker(String talker) { this.talker = talker; }
    public long getTimeOfDay() { return timeOfDay; }
    public void setTimeOfDay(long timeOfDay) { this.timeOfDay = timeOfDay; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public int getSatellites() { return satellites; }
    public void setSatellites(int satellites) { this.satellites = satellites; }
    public float getHdop() { return hdop; }
    public void setHdop(float hdop) { this.hdop = hdop; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public double getHeightAnomaly() { return heightAnomaly; }
    public void setHeightAnomaly(double heightAnomaly) { this.heightAnomaly = heightAnomaly; }
    public float getDiffAge() { return diffAge; }
    public void setDiffAge(float diffAge) { this.diffAge = diffAge; }
    public String getStationId() { return stationId; }
    public void setStationId(String stationId) { this.stationId = stationId; }
}
