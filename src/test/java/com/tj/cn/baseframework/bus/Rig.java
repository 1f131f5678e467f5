package com.tj.cn.baseframework.bus;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sources the bus tests feed: NMEA files for the board (GNTHS heading + GGA) and the rod's
 * GNSS encoder (GGA), piles in the database, and a subscriber on the broker at 127.0.0.1:1883.
 */
public class Rig {

    /** Waits until the condition holds, or fails after the timeout. */
    public static void await(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** The plane position of a latitude and longitude, as the mould and board compute it. */
    public static double[] xyh(double lat, double lng, double alt) {
        return Convertor.BLHtoxyh(lat, lng, alt, 0, 0, 0, 0);
    }

    private static int second;

    /** A GGA sentence at lat/lng (degrees) and altitude with the fix quality, a second after the last one. */
    public static String gga(double lat, double lng, double alt, int quality) {
        int t = 9000 + second++;
        String body = String.format(java.util.Locale.US, "GNGGA,%02d%02d%02d.00,%02d%07.4f,N,%03d%07.4f,E,%d,12,0.8,%.3f,M,0.000,M,1.0,0001",
                t / 3600 % 24, t / 60 % 60, t % 60, (int) lat, (lat - (int) lat) * 60, (int) lng, (lng - (int) lng) * 60, quality, alt);
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum);
    }

    public static String ths(double heading) {
        String body = String.format(java.util.Locale.US, "GNTHS,%.2f,A", heading);
        int sum = 0;
        for (char c : body.toCharArray()) sum ^= c;
        return String.format("$%s*%02X\r\n", body, sum);
    }

    public static String file(String text) throws Exception {
        File file = File.createTempFile("nmea", ".txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
        return file.getPath();
    }

    /** Board and rod GNSS replayed from files (a line every interval ms), with the guide settings made so far. */
    public static SsmNode board(String boardText, String encoderText, int interval) throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssCorrectionX("0");
        config.setGnssCorrectionY("0");
        config.setGnssCorrectionZ("0");
        config.setGnssAltSystem(0);
        config.setGnssAntenna(0);
        // the guide settings the test made, as the settings screen reloads them
        CanBus.Instance().getMould().getMould().mouldThreshold();
        SsmNode ssm = CanBus.Instance().getSsm();
        if (boardText != null) {
            config.setGnssTrans(DeviceTransEnum.File);
            config.setGnssSerial(file(boardText), interval, 0);
            ssm.initBoardServer();
        }
        if (encoderText != null) {
            encoder(encoderText, interval);
        }
        return ssm;
    }

    public static void encoder(String text, int interval) throws Exception {
        ConfigUtil.getInstance().setEncoderTrans(DeviceTransEnum.File);
        ConfigUtil.getInstance().setEncoderType(3);
        ConfigUtil.getInstance().setEncoderSerial(file(text), interval);
        CanBus.Instance().getSsm().initEncoderServer();
    }

    /** Closes every source the tests opened. */
    public static void close() {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setGnssTrans(DeviceTransEnum.CLOSE);
        config.setEncoderTrans(DeviceTransEnum.CLOSE);
        config.setAngleTrans(DeviceTransEnum.CLOSE);
        config.setIotTrans(DeviceTransEnum.CLOSE);
        SsmNode ssm = CanBus.Instance().getSsm();
        ssm.initBoardServer();
        ssm.initEncoderServer();
        ssm.initInclinationServer();
        ssm.initIotServer();
    }

    /** The mould tracks published from now on. */
    public static List<MouldTrack> tracks(String tag) {
        final List<MouldTrack> tracks = new CopyOnWriteArrayList<>();
        CanBus.Instance().getMould().getMould().bindSubject(tag, new MouldObserver() {
            @Override
            public void mouldTrackNotify(MouldTrack track) {
                tracks.add(track);
            }
        });
        return tracks;
    }

    public static PilePointModel pile(String uuid, String zone, double x, double y, double h) {
        PilePointModel pile = new PilePointModel();
        pile.setUUID(uuid);
        pile.setPileName("P-" + uuid);
        pile.setSiteIntervalId(zone);
        pile.setDesignX(x);
        pile.setDesignY(y);
        pile.setDesignH(h);
        new PilePointDaoImpl().insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.IGNORE, Collections.singletonList(pile));
        return pile;
    }

    /** The IoT server on the broker at 127.0.0.1:1883. */
    public static void iot() {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setIotProductId("jimi");
        config.setIotDeviceName("rig-" + System.nanoTime());
        config.setIotDevicePsk("psk");
        config.setIotTrans(DeviceTransEnum.TCP);
        config.setIotSerial("127.0.0.1", 1883);
        CanBus.Instance().getSsm().initIotServer();
    }

    /** Payloads published on the broker under topic filter, from now on. */
    public static MqttClient subscribe(String filter, final List<String> payloads) throws Exception {
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "rig-sub-" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        client.subscribe(filter, (topic, message) -> payloads.add(topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8)));
        return client;
    }
}
