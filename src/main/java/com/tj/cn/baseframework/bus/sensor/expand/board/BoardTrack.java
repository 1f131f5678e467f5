/*
 * Holds one projected epoch as plain mutable fields, read and written through getters and setters,
 * and copied with clone. A copy is independent of later setter calls on the original.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

/**
 * One projected board epoch: plane coordinates of both antennas (x north, y east, h, with the
 * configured corrections), antenna 1 latitude, longitude and altitude, heading corrected for the
 * antenna side, fix qualities, satellites, speed (km/h) and the fix time.
 */
public class BoardTrack implements Cloneable {
    private double X1;
    private double Y1;
    private double H1;
    private double X2;
    private double Y2;
    private double H2;
    private double Lat1;
    private double Lng1;
    private double AltGps;
    private float angle;
    private long timestamp;
    private int gpsQualityInd1;
    private int gpsQualityInd2;
    private int satelliteNumb;
    private float speed;

    /**
     * Object.clone copies each field, and every field here is a primitive, so the copy shares no
     * state with the original and a setter on one never changes the other.
     */
    @Override
    public BoardTrack clone() {
        try {
            // The cast holds because super.clone returns an object of the runtime class, which is
            // BoardTrack or a subclass of it.
            return (BoardTrack) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable, so it becomes an unchecked
            // AssertionError and the override needs no throws clause.
            throw new AssertionError(e);
        }
    }

    public double getX1() { return X1; }
    public void setX1(double x1) { X1 = x1; }
    public double getY1() { return Y1; }
    public void setY1(double y1) { Y1 = y1; }
    public double getH1() { return H1; }
    public void setH1(double h1) { H1 = h1; }
    public double getX2() { return X2; }
    public void setX2(double x2) { X2 = x2; }
    public double getY2() { return Y2; }
    public void setY2(double y2) { Y2 = y2; }
    public double getH2() { return H2; }
    public void setH2(double h2) { H2 = h2; }
    public double getLat1() { return Lat1; }
    public void setLat1(double lat1) { Lat1 = lat1; }
    public double getLng1() { return Lng1; }
    public void setLng1(double lng1) { Lng1 = lng1; }
    public double getAltGps() { return AltGps; }
    public void setAltGps(double altGps) { AltGps = altGps; }
    public float getAngle() { return angle; }
    public void setAngle(float angle) { this.angle = angle; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getGpsQualityInd1() { return gpsQualityInd1; }
    public void setGpsQualityInd1(int gpsQualityInd1) { this.gpsQualityInd1 = gpsQualityInd1; }
    public int getGpsQualityInd2() { return gpsQualityInd2; }
    public void setGpsQualityInd2(int gpsQualityInd2) { this.gpsQualityInd2 = gpsQualityInd2; }
    public int getSatelliteNumb() { return satelliteNumb; }
    public void setSatelliteNumb(int satelliteNumb) { this.satelliteNumb = satelliteNumb; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
}
