/*
 * Stateless conversions used by BoardParser: numbers, coordinates, altitudes, time of day and the
 * checksum. The empty check runs before trim, so a field made only of spaces is not empty: it
 * trims to "" and throws NumberFormatException.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * Field conversions for NMEA 0183 sentences. Empty fields give 0.
 */
public class BoardParserUtil {

    public int parseNmeaInt(String value) {
        if (value == null || value.isEmpty()) return 0;
        return Integer.parseInt(value.trim());
    }

    public float parseNmeaFloat(String value) {
        if (value == null || value.isEmpty()) return 0f;
        return Float.parseFloat(value.trim());
    }

    public double parseNmeaDouble(String value) {
        if (value == null || value.isEmpty()) return 0d;
        return Double.parseDouble(value.trim());
    }

    /**
     * "ddmm.mmmm" with N/S to signed degrees.
     */
    public double parseNmeaLatitude(String value, String ns) {
        double deg = toDegrees(value);
        return "S".equalsIgnoreCase(ns) ? -deg : deg;
    }

    /**
     * "dddmm.mmmm" with E/W to signed degrees.
     */
    public double parseNmeaLongitude(String value, String ew) {
        double deg = toDegrees(value);
        return "W".equalsIgnoreCase(ew) ? -deg : deg;
    }

    /**
     * Altitude in metres; "F" marks feet.
     */
    public double parseNmeaAlt(String value, String unit) {
        double alt = parseNmeaDouble(value);
        // A unit of "F" turns 100 into 30.48 m. Any other unit, including "M" or an empty one, is
        // taken as metres.
        return "F".equalsIgnoreCase(unit) ? alt * 0.3048 : alt;
    }

    /**
     * "hhmmss.ss" to milliseconds of the day.
     */
    public long parseNmeaTimeOfDay(String value) {
        // Null or fewer than six characters gives -1, which callers treat as no time. "123456.50"
        // gives (12*3600 + 34*60) * 1000 + 56500 = 45296500.
        if (value == null || value.length() < 6) return -1;
        int hh = Integer.parseInt(value.substring(0, 2));
        int mm = Integer.parseInt(value.substring(2, 4));
        double ss = Double.parseDouble(value.substring(4));
        return (hh * 3600L + mm * 60L) * 1000L + Math.round(ss * 1000);
    }

    /**
     * XOR of every character between '$' and '*'.
     */
    public int checksum(String body) {
        int sum = 0;
        for (int i = 0; i < body.length(); i++) {
            sum ^= body.charAt(i);
        }
        // The XOR runs over chars, and & 0xFF keeps the low byte, which is the whole XOR when the
        // body is ASCII.
        return sum & 0xFF;
    }

    private double toDegrees(String value) {
        if (value == null || value.isEmpty()) return 0d;
        double raw = Double.parseDouble(value.trim());
        // The integer part of raw/100 is the degrees, and the rest are minutes. "4916.45" gives 49
        // + 16.45/60, about 49.274167.
        int degrees = (int) (raw / 100);
        return degrees + (raw - degrees * 100) / 60.0;
    }
}
