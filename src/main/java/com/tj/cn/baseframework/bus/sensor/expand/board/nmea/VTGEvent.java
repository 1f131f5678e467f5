/*
 * An immutable record of one VTG sentence, passed to vtgNotify. Empty course or speed fields hold
 * 0, and only speedKmh also goes into the parser's state.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * One VTG sentence: course over ground (true, magnetic), speed in knots and km/h, mode.
 */
public class VTGEvent {
    private final float courseTrue;
    private final float courseMagnetic;
    private final float speedKnots;
    private final float speedKmh;
    /**
     * An empty string when the sentence has no mode field.
     */
    private final String mode;

    public VTGEvent(float courseTrue, float courseMagnetic, float speedKnots, float speedKmh, String mode) {
        this.courseTrue = courseTrue;
        this.courseMagnetic = courseMagnetic;
        this.speedKnots = speedKnots;
        this.speedKmh = speedKmh;
        this.mode = mode;
    }

    public float getCourseTrue() { return courseTrue; }
    public float getCourseMagnetic() { return courseMagnetic; }
    public float getSpeedKnots() { return speedKnots; }
    public float getSpeedKmh() { return speedKmh; }
    public String getMode() { return mode; }
}
