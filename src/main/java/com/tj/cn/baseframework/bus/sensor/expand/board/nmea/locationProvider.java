package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;
import android.location.LocationManager;

/**
 * Turns the board's fixes into android.location.Location objects of the GPS provider, so that
 * the board stands in for the device's own GPS; the last one is kept.
 */
public class locationProvider {
    private Location lastLocation;

    public void update(BoardEntity entity) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(entity.latGps1);
        location.setLongitude(entity.lngGps1);
        location.setAltitude(entity.altGps1);
        location.setSpeed(entity.speed / 3.6f);
        location.setBearing((float) entity.angle);
        location.setTime(entity.timestamp);
        lastLocation = location;
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
