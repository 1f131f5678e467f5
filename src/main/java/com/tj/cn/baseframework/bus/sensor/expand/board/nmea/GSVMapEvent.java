package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Satellites in view, by talker (GP, GL, GB, GA, ...), as the last complete GSV group of each
 * system reported them.
 */
public class GSVMapEvent {
    /** One satellite of a GSV sentence; empty fields are -1. */
    public static class Satellite {
        public final int prn;
        public final int elevation;
        public final int azimuth;
        public final int snr;

        public Satellite(int prn, int elevation, int azimuth, int snr) {
            this.prn = prn;
            this.elevation = elevation;
            this.azimuth = azimuth;
            this.snr = snr;
        }
    }

    private final Map<String, List<Satellite>> satellites = new LinkedHashMap<>();
    private final Map<String, Integer> inView = new LinkedHashMap<>();

    void put(String talker, int count, List<Satellite> list) {
        satellites.put(talker, new ArrayList<>(list));
        inView.put(talker, count);
    }

    GSVMapEvent copy() {
        GSVMapEvent event = new GSVMapEvent();
        for (String talker : satellites.keySet()) {
            event.put(talker, inView.get(talker), satellites.get(talker));
        }
        return event;
    }

    public Map<String, List<Satellite>> getSatellites() {
        return satellites;
    }

    /** Satellites in view over all systems, as the GSV groups announce them. */
    public int getSatellitesInView() {
        int sum = 0;
        for (int n : inView.values()) sum += n;
        return sum;
    }
}
