/*
 * Splits a byte stream into NMEA frames that start with '$' and end with CRLF, verifies each
 * frame's XOR checksum and turns GGA sentences into height and position callbacks. searchHeader
 * and searchEnd locate frame bounds in a buffer. parserFrame then matches the frame shape and
 * checks the checksum. For GPGGA or GNGGA it runs parseGGA, which checks the sentence against a
 * strict GGA pattern and stores its fields in a BoardStatus kept across frames. Empty fields keep
 * their previous values in that status, and the callbacks read from it after a successful parse.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParserUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardStatus;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BDX500Encoder extends MultiSensorStrategy {

    private static final String TAG = "BDX500Encoder";

    private BoardParserUtil parserUtil = new BoardParserUtil();
    /**
     * Holds the last parsed GGA values between frames; parseGGA writes it and parserFrame reads it
     * for the callbacks.
     */
    private BoardStatus gnssStatus = new BoardStatus();
    private Pattern ggaPattern;

    public BDX500Encoder(int addr, EncoderParserCallback callback) {
        super(TAG, addr, callback);
        // Strict shape check with these fields, in order: a six-digit time with two decimals,
        // ddmm.m latitude and dddmm.m longitude, one quality digit, and exactly two satellite
        // digits, so 8 must arrive as 08. Then come HDOP, altitude and separation each marked M,
        // an optional differential age, and up to four station digits. The sentence ends with two
        // hex checksum digits and an optional CRLF.
        String regex = "^\\$G[N|P]GGA,[0-9]{6}\\.[0-9]{2},[0-9]{2}[0-9]{2}\\.[0-9]+,[NSEW]," +
                "[0-9]{2,3}[0-9]{2}\\.[0-9]+,[NSEW],[0-9],[0-9]{2},\\d+(\\.\\d+)?,(\\-|\\+)?" +
                "\\d+(\\.\\d+)?,[M],(\\-|\\+)?\\d+(\\.\\d+)?,[M],(\\d+(\\.\\d+)?)?," +
                "[0-9]{0,4}\\*[0-9A-Fa-f]{2}(\r\n)?$";
        ggaPattern = Pattern.compile(regex);
    }

    @Override
    public int searchHeader(byte[] buffer, int start) {
        // Returns the index of the first '$' at or after start, or -1; a frame starting with '#'
        // is never found as a header here.
        for (int i = start; i < buffer.length; i++) {
            if (buffer[i] == '$') {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int searchEnd(byte[] buffer, int headerPosition) {
        // Stops one byte early so buffer[i + 1] stays in range; the result points just past the
        // LF, e.g. a frame $AB*03 followed by CRLF at index 0 ends at 8.
        int tail = buffer.length - 1;
        for (int i = headerPosition; i < tail; i++) {
            if (buffer[i] == '\r' && buffer[i + 1] == '\n') {
                return i + 2;
            }
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper msg) {
        EncoderParserCallback callback = (EncoderParserCallback) getCallback();
        boolean isSuccess = false;
        try {
            String gpsSentence;
            if (msg instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) msg;
                // new String(byte[]) decodes with the platform default charset.
                gpsSentence = new String(byteWrapper.getBytes());
            } else if (msg instanceof StringWrapper) {
                StringWrapper stringWrapper = (StringWrapper) msg;
                gpsSentence = stringWrapper.getData();
            } else {
                return false;
            }
            // Group 2 is the '$' or '#' marker, group 3 the body up to the first '*' or '$', and
            // group 4 the hex after '*'. matches() requires the whole string to fit, allowing only
            // a trailing CRLF.
            Pattern pattern = Pattern.compile("(([#$])([^*$]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?");
            Matcher matcher = pattern.matcher(gpsSentence);
            if (matcher.matches()) {
                String marker = matcher.group(2);
                String data = matcher.group(3);
                String checkSum = matcher.group(4);
                // Frames marked '#' skip the checksum and parsing yet still return true.
                if (!marker.equals("#")) {
                    TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
                    splitter.setString(data);
                    //校验数据是否有误

                    String category = splitter.next();
                    // The checksum is the XOR of every body character: body AB gives 0x41 ^ 0x42 =
                    // 0x03. Its hex text must equal the text after '*' exactly, and a frame with
                    // no '*' fails here.
                    byte sum = computeChecksum(data);
                    String asc = ByteUtils.byteToHex(sum);
                    if (checkSum == null || asc == null || !checkSum.equals(asc)) {
                        return false;
                    }
                    try {
                        if (category.equals("GPGGA") || category.equals("GNGGA")) {
                            // Callbacks fire only when parseGGA succeeds and a callback exists,
                            // with height sent before position.
                            if (this.parseGGA(gpsSentence, data) && callback != null) {
                                double latGps1 = gnssStatus.getLatGps1();
                                double lngGps1 = gnssStatus.getLngGps1();
                                double altGps1 = gnssStatus.getAltGps1();
                                int quality = gnssStatus.getQuality1();
                                int diffTime = gnssStatus.getDiffTime();
                                int numSatellites = gnssStatus.getNumSatellites();
                                callback.encoderNotifyHight(altGps1, quality);
                                callback.encoderNotifyPosition(latGps1, lngGps1, altGps1, quality, gnssStatus.getHeightAnomaly(), diffTime, numSatellites);

                            }
                            // Runs after every GGA sentence, whether or not it parsed.
                            gnssStatus.clearTrackedSatellites();
                        }
                    } catch (Exception ex) {
                        // Exceptions from GGA handling are logged, and the frame still counts as
                        // success.
                        LogToFile.e(TAG, "错误信息：" + ex.getMessage() + "/" + gpsSentence);
                    }
                }
                isSuccess = true;
            } else {
                Log.e(TAG, "传感器数据解析数据:" + matcher);
            }
        } catch (Exception ex) {
            Log.e(TAG, "传感器数据解析失败:" + ex.getMessage());
        }
        return isSuccess;
    }

    /**
     * Returns true only when the whole sentence fits ggaPattern, the quality field is non-empty
     * and not 0, and every field parses without throwing. Fields are read by position after
     * skipping the sentence id.
     */
    private boolean parseGGA(String gpsSentence, String data) {
        Matcher matcher = ggaPattern.matcher(gpsSentence);
        if (matcher.find()) {

            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(',');
            splitter.setString(data);
            splitter.next();
            try {

                String time = splitter.next();
                String latStr = splitter.next();
                String nsStr = splitter.next();// N
                String lonStr = splitter.next();
                String ewStr = splitter.next();// E
                String qualityStr = splitter.next();// 1定位模式        4 差分模式
                String numSatsStr = splitter.next(); // 10
                String HDOPStr = splitter.next(); // 2.0
                String altStr = splitter.next();
                String altAlt = splitter.next(); // M
                String hAnomaly = splitter.next();
                String hAnomalyAlt = splitter.next(); // M
                String timeStr = splitter.next(); // 差分龄期 单位S

                // An empty quality, or 0 (no fix), stops here before gnssStatus changes, so the
                // last stored fix stays in place.
                if (qualityStr == null || qualityStr.equals("") || qualityStr.equals("0")) {
                    if(!qualityStr.equals("0"))
                        Log.e(TAG, "Unknown status of GGA quality");
                    return false;
                }

                gnssStatus.setQuality1(parserUtil.parseNmeaInt(qualityStr));

                // Each field below is stored only when non-empty, so an empty field keeps the
                // previous frame's value.
                if (latStr != null && !latStr.equals("")) {
                    gnssStatus.setLatGps1(parserUtil.parseNmeaLatitude(latStr,
                            nsStr));
                    gnssStatus.setNsGps(nsStr);
                }

                if (lonStr != null && !lonStr.equals("")) {
                    gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(lonStr,
                            ewStr));
                    gnssStatus.setEwGps(ewStr);
                }

                if (HDOPStr != null && !HDOPStr.equals("")) {
                    gnssStatus.setHDOP(parserUtil.parseNmeaFloat(HDOPStr));
                }

                if (altStr != null && !altStr.equals("")) {
                    gnssStatus.setAltGps1(parserUtil.parseNmeaAlt(altStr,
                            altAlt));
                }

                if (numSatsStr != null && !numSatsStr.equals("")) {
                    gnssStatus.setNbSat(parserUtil.parseNmeaInt(numSatsStr));
                }

                if (hAnomaly != null & !hAnomaly.equals("")) {
                    gnssStatus
                            .setHeightAnomaly(parserUtil.parseNmeaFloat(hAnomaly));
                }
                if (timeStr != null && !timeStr.equals("")) {
                    // The differential age is truncated toward zero, e.g. 1.8 becomes 1.
                    int newTime = (int) Float.parseFloat(timeStr);
                    gnssStatus.setDiffTime(newTime);
                }
                return true;
            } catch (Exception ex) {
                // A field that fails to parse makes the method return false, but fields stored
                // before it stay updated.
                Log.e(TAG, "解析GPGGA错误:" + ex.getMessage() + "-" + gpsSentence);
                return false;
            }
        }
        return false;
    }


    private byte computeChecksum(String sentence) {
        // Each char is narrowed to its low byte before the XOR.
        byte checksum = 0;
        for (char chr : sentence.toCharArray()) {
            checksum ^= (byte) chr;
        }
        return checksum;
    }
}
