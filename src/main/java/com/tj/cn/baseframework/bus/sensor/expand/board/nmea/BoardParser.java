/*
 * Turns the board's byte or text frames into NMEA sentences and then into callback events.
 * searchHeader and searchEnd give frame bounds from '$' to just past LF. parserFrame splits a
 * frame into lines, checks each line's checksum and dispatches on the last three letters of the
 * address. Every handler writes into one shared BoardStatus, so order matters: the VTG speed and
 * HDT/THS heading seen before a GGA are what that GGA's BoardEntity carries, and the last ZDA or
 * RMC sets the date that GGA times are added to. Each line is counted good or bad for the rate
 * window kept in count.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * NMEA 0183 parser of the GNSS board. Frames run from '$' to LF; the XOR checksum after '*' must
 * match or the sentence is dropped. Any talker (GP, GN, GL, GB, ...) is read:
 * <ul>
 * <li>GGA: position, fix quality, satellites, HDOP, altitude, geoid separation (height
 * anomaly), age of corrections; reported as a GGAEntity and, with the latest heading and speed,
 * as a BoardEntity;</li>
 * <li>VTG: speed over ground (km/h);</li>
 * <li>GSV: satellites in view, reported when the last sentence of a group arrives;</li>
 * <li>ZDA and RMC: UTC date and time (gpsTimeNotify);</li>
 * <li>HDT (heading, valid when present) and THS (heading with mode; valid in mode A): the
 * dual-antenna heading.</li>
 * </ul>
 * Every period seconds the share of good frames is reported through rightRate.
 */
public class BoardParser extends MultiSensorStrategy {
    private static final String TAG = "BoardParser";

    /**
     * Length of the rate window in seconds; it is compared with elapsed milliseconds as period *
     * 1000.
     */
    private final float period;
    private final BoardParserUtil parserUtil = new BoardParserUtil();
    private final BoardStatus status = new BoardStatus();
    /**
     * Collects satellites from the GSV group in progress; it is cleared on sentence 1 and stored
     * when the last sentence arrives. One list serves all talkers, so the groups of different
     * talkers must not interleave.
     */
    private final List<GSVMapEvent.Satellite> gsvGroup = new ArrayList<>();
    /**
     * Optional; when set, it receives each GGA epoch whose fix quality is above 0.
     */
    private locationProvider gpsMockProvider;
    /**
     * -1 until the first line is counted; that line's time then opens the first window.
     */
    private long windowStart = -1;
    private int goodFrames;
    private int badFrames;

    public BoardParser(String tag, float period, NmeaParserCallback callback) {
        super(tag, callback);
        this.period = period;
    }

    public void setGpsMockProvider(locationProvider provider) {
        this.gpsMockProvider = provider;
    }

    @Override
    public int searchHeader(byte[] buffer, int start) {
        // Returns the index of the first '$' at or after start, or -1 when the rest of buffer has
        // none.
        for (int i = start; i < buffer.length; i++) {
            if (buffer[i] == '$') return i;
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int headerPosition) {
        // The scan starts at the header itself. It returns the index just past the LF, so the
        // frame includes it, or -1 when no LF follows yet.
        for (int i = headerPosition; i < buffer.length; i++) {
            if (buffer[i] == '\n') return i + 1;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper msg) {
        String text;
        // Bytes are decoded as US-ASCII, the character set of NMEA sentences.
        if (msg instanceof ByteWrapper) {
            text = new String(((ByteWrapper) msg).getBytes(), StandardCharsets.US_ASCII);
        } else if (msg instanceof StringWrapper) {
            text = ((StringWrapper) msg).getData();
        } else {
            // Other wrapper kinds are rejected before any line is counted, so the rate counters
            // stay unchanged.
            return false;
        }
        boolean any = false;
        // One frame may hold several sentences. Each non-blank line is parsed and counted
        // separately, and trim drops the CR of a CR LF ending. The result is true if at least one
        // line parsed; for example, one good GGA and one bad-checksum line return true and count 1
        // good and 1 bad.
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.isEmpty()) continue;
            boolean ok = parseSentence(line);
            count(ok);
            any |= ok;
        }
        return any;
    }

    private boolean parseSentence(String line) {
        int star = line.lastIndexOf('*');
        // Two hex digits must follow the last '*'; any characters after them are ignored.
        if (!line.startsWith("$") || star < 0 || line.length() < star + 3) return false;
        String body = line.substring(1, star);
        try {
            // parseInt throws NumberFormatException on non-hex digits, and the catch below turns
            // that into a bad line.
            if (Integer.parseInt(line.substring(star + 1, star + 3), 16) != parserUtil.checksum(body)) {
                Log.w(TAG, "checksum error: " + line);
                return false;
            }
            // The limit -1 keeps trailing empty fields, so length checks such as f.length < 14
            // still pass when the last fields are blank.
            String[] f = body.split(",", -1);
            // An address shorter than talker plus type is counted as good but updates nothing. For
            // "GNGGA" the talker is "GN" and the type is "GGA".
            if (f[0].length() < 5) return true;
            String talker = f[0].substring(0, f[0].length() - 3);
            switch (f[0].substring(f[0].length() - 3)) {
                case "GGA":
                    return parseGGA(f, talker, line);
                case "VTG":
                    return parseVTG(f);
                case "GSV":
                    return parseGSV(f, talker);
                case "ZDA":
                    return parseZDA(f);
                case "RMC":
                    return parseRMC(f);
                case "HDT":
                    // HDT is valid whenever its field is non-empty; an empty field stores heading
                    // 0 as invalid. A sentence without f[1] throws and is caught as a bad line.
                    status.setHeading(parserUtil.parseNmeaDouble(f[1]), !f[1].isEmpty());
                    return true;
                case "THS":
                    // THS also needs mode "A" in f[2]; any other mode keeps the value but marks it
                    // invalid.
                    status.setHeading(parserUtil.parseNmeaDouble(f[1]), !f[1].isEmpty() && "A".equals(f[2]));
                    return true;
                // Unknown sentence types are counted as good and ignored.
                default:
                    return true;
            }
        } catch (RuntimeException ex) {
            Log.e(TAG, "parse error: " + ex.getMessage() + " " + line);
            return false;
        }
    }

    private boolean parseGGA(String[] f, String talker, String line) {
        // Fourteen entries are the address plus the thirteen data fields through the age of
        // corrections; the station id in f[14] is optional.
        if (f.length < 14) return false;
        NmeaParserCallback callback = (NmeaParserCallback) getCallback();
        GGAEntity gga = new GGAEntity();
        gga.setTalker(talker);
        gga.setTimeOfDay(parserUtil.parseNmeaTimeOfDay(f[1]));
        gga.setLatitude(parserUtil.parseNmeaLatitude(f[2], f[3]));
        gga.setLongitude(parserUtil.parseNmeaLongitude(f[4], f[5]));
        gga.setQuality(parserUtil.parseNmeaInt(f[6]));
        gga.setSatellites(parserUtil.parseNmeaInt(f[7]));
        gga.setHdop(parserUtil.parseNmeaFloat(f[8]));
        gga.setAltitude(parserUtil.parseNmeaAlt(f[9], f[10]));
        gga.setHeightAnomaly(parserUtil.parseNmeaAlt(f[11], f[12]));
        gga.setDiffAge(parserUtil.parseNmeaFloat(f[13]));
        gga.setStationId(f.length > 14 ? f[14] : "");

        // Empty fields keep the last values, as in BDX500Encoder.
        status.setQuality1(gga.getQuality());
        // Latitude and longitude are stored only when both are present, together with their
        // hemisphere letters.
        if (!f[2].isEmpty() && !f[4].isEmpty()) {
            status.setLatGps1(gga.getLatitude());
            status.setNsGps(f[3]);
            status.setLngGps1(gga.getLongitude());
            status.setEwGps(f[5]);
        }
        if (!f[7].isEmpty()) status.setNbSat(gga.getSatellites());
        if (!f[8].isEmpty()) status.setHDOP(gga.getHdop());
        if (!f[9].isEmpty()) status.setAltGps1(gga.getAltitude());
        if (!f[11].isEmpty()) status.setHeightAnomaly(gga.getHeightAnomaly());
        // The age is always overwritten, so an empty field gives 0. diffTime is its whole seconds,
        // truncated: 2.7 s gives 2.
        status.setDiffAge(gga.getDiffAge());
        status.setDiffTime((int) gga.getDiffAge());

        // The GGAEntity keeps this sentence's own values, with 0 for empty fields, while the
        // BoardEntity below uses the values kept in status.
        if (callback != null) callback.ggaNotify(gga, line + "\r\n");

        // Merges this GGA's kept fix with the last VTG speed and heading; the antenna 2 fields
        // keep their default 0.
        BoardEntity entity = new BoardEntity();
        entity.latGps1 = status.getLatGps1();
        entity.lngGps1 = status.getLngGps1();
        entity.altGps1 = status.getAltGps1();
        entity.heightAnomaly = status.getHeightAnomaly();
        entity.GpsQuality1 = status.getQuality1();
        entity.numSatellites = status.getNumSatellites();
        entity.Diff = status.getDiffAge();
        entity.speed = status.getSpeed();
        entity.angle = status.getHeading();
        // OPEN or CLOSE follows the validity of the last heading sentence, not anything in this
        // GGA.
        entity.isOpenGps2 = status.isHeadingValid() ? DirectionGpsStateEnum.OPEN.getState() : DirectionGpsStateEnum.CLOSE.getState();
        // A missing time of day (-1) gives the date's midnight alone.
        entity.timestamp = epochMillis(gga.getTimeOfDay());
        if (callback != null) callback.nmeaNotify(entity);
        if (gpsMockProvider != null && entity.GpsQuality1 > 0) gpsMockProvider.update(entity);
        // A new epoch: the GSV groups that follow fill the tracked satellites again.
        status.clearTrackedSatellites();
        return true;
    }

    private boolean parseVTG(String[] f) {
        // Course true is f[1], magnetic f[3], knots f[5] and km/h f[7]. Only the km/h speed goes
        // into status, for the next BoardEntity.
        if (f.length < 9) return false;
        VTGEvent vtg = new VTGEvent(parserUtil.parseNmeaFloat(f[1]), parserUtil.parseNmeaFloat(f[3]),
                parserUtil.parseNmeaFloat(f[5]), parserUtil.parseNmeaFloat(f[7]), f.length > 9 ? f[9] : "");
        status.setSpeed(vtg.getSpeedKmh());
        NmeaParserCallback callback = (NmeaParserCallback) getCallback();
        if (callback != null) callback.vtgNotify(vtg);
        return true;
    }

    private boolean parseGSV(String[] f, String talker) {
        if (f.length < 4) return false;
        int total = parserUtil.parseNmeaInt(f[1]);
        int number = parserUtil.parseNmeaInt(f[2]);
        // Sentence 1 starts a new group, and number == total ends it. With total 3, satellites
        // from sentences 1 to 3 accumulate, and the third stores them.
        if (number == 1) gsvGroup.clear();
        // Four fields per satellite; an odd field left at the end is the signal id (NMEA 4.10).
        for (int i = 4; i + 3 < f.length; i += 4) {
            // intOr turns an empty elevation, azimuth or SNR into -1, so an absent value differs
            // from 0; an empty prn becomes 0.
            gsvGroup.add(new GSVMapEvent.Satellite(parserUtil.parseNmeaInt(f[i]), intOr(f[i + 1]),
                    intOr(f[i + 2]), intOr(f[i + 3])));
        }
        if (number == total) {
            // put copies the list, so clearing gsvGroup for the next group leaves the stored
            // satellites intact. A later complete group of the same talker replaces this one.
            status.getTrackedSatellites().put(talker, parserUtil.parseNmeaInt(f[3]), gsvGroup);
            NmeaParserCallback callback = (NmeaParserCallback) getCallback();
            // The callback gets a copy, so later groups and clearTrackedSatellites do not change
            // what it holds.
            if (callback != null) callback.gsvNotify(status.getTrackedSatellites().copy());
        }
        return true;
    }

    private boolean parseZDA(String[] f) {
        // ZDA holds day in f[2], month in f[3] and a four-digit year in f[4]; the time and the
        // year must be present.
        if (f.length < 5 || f[1].isEmpty() || f[4].isEmpty()) return false;
        long date = utcMidnight(parserUtil.parseNmeaInt(f[4]), parserUtil.parseNmeaInt(f[3]),
                parserUtil.parseNmeaInt(f[2]));
        return notifyTime(date, f[1]);
    }

    private boolean parseRMC(String[] f) {
        // RMC holds the date as ddmmyy in f[9]. The two-digit year is read as 2000 + yy, and
        // non-digits throw and are caught as a bad line.
        if (f.length < 10 || f[1].isEmpty() || f[9].length() != 6) return false;
        String d = f[9];
        long date = utcMidnight(2000 + Integer.parseInt(d.substring(4, 6)), Integer.parseInt(d.substring(2, 4)),
                Integer.parseInt(d.substring(0, 2)));
        return notifyTime(date, f[1]);
    }

    private boolean notifyTime(long date, String time) {
        // The date is kept for later GGA timestamps. The reported time is that midnight plus the
        // sentence's time of day.
        status.setUtcDate(date);
        NmeaParserCallback callback = (NmeaParserCallback) getCallback();
        if (callback != null) callback.gpsTimeNotify(date + parserUtil.parseNmeaTimeOfDay(time));
        return true;
    }

    /** GGA carries the time of day only: the date is the last one a ZDA or RMC gave, else today's. */
    private long epochMillis(long timeOfDay) {
        long date = status.getUtcDate();
        // Without any ZDA or RMC, the date comes from the system clock. now % 86400000, one day in
        // ms, is removed to get today's 00:00 UTC.
        if (date < 0) {
            long now = System.currentTimeMillis();
            date = now - now % 86400000L;
        }
        return timeOfDay < 0 ? date : date + timeOfDay;
    }

    private static long utcMidnight(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the hour, minute, second and millisecond. Calendar months start at 0, hence
        // month - 1.
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    private int intOr(String field) {
        return field.isEmpty() ? -1 : parserUtil.parseNmeaInt(field);
    }

    private void count(boolean ok) {
        // Each line adds to the good or bad count. When period seconds have passed since
        // windowStart, 100 * good / frames is reported and the counters reset. For example, period
        // 1 with 9 good and 1 bad reports 90.0 and 10. A window closes only when a line arrives,
        // and that line is included. frames is at least 1 there, so the division never divides by
        // zero.
        if (ok) goodFrames++;
        else badFrames++;
        long now = System.currentTimeMillis();
        if (windowStart < 0) windowStart = now;
        if (now - windowStart >= period * 1000) {
            int frames = goodFrames + badFrames;
            NmeaParserCallback callback = (NmeaParserCallback) getCallback();
            if (callback != null) callback.rightRate(100f * goodFrames / frames, frames);
            goodFrames = 0;
            badFrames = 0;
            windowStart = now;
        }
    }
}
