/*
 * Connects a GNSS board over a serial port or a file, parses its NMEA output and republishes each
 * parsed result through a BoardTrackSuject. The constructor sets up the chain: a BoardParser calls
 * back into this server. The server forwards GGA, VTG, GSV, GPS time and frame-rate events to the
 * subject unchanged. Full board entities are also projected to plane coordinates and sent as a
 * BoardTrack. The projection uses the device's antenna and altitude settings and the GNSS
 * correction offsets loaded from configuration.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.locationProvider;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;

public class BoardServer extends SensorServer<BoardTrackObserver, BoardTrackSuject> implements NmeaParserCallback {
    private static final String TAG = "BoardServer";
    /**
     * Set only for the serial port and file transports; project reads its antenna and altitude
     * settings for every entity.
     */
    private BoardDevice device;
    /**
     * Offsets passed into every projection; public so callers can replace them, and pointThreshold
     * reloads them from configuration.
     */
    public PointCorrect pointCorrect;

    public BoardServer(String addr, BoardConnection boardConnection, DeviceTransEnum typeEnum) {
        super(addr, new SubjectFactory<BoardTrackSuject>() {
            @Override
            public BoardTrackSuject create() {
                return new BoardTrackSuject();
            }
        });
        // Passing this makes the server the parser's NmeaParserCallback, so parsed data comes back
        // through the notify methods below.
        BoardParser boardParser = new BoardParser("BOARD", 5f, this);
        boardParser.setGpsMockProvider(new locationProvider());
        AbsCommunication communication = null;
        // Both supported branches build the same BoardDevice and differ only in where the bytes
        // come from.
        switch (typeEnum) {
            case SerialPort:
                communication = new ImpSerialPort("BOARD", boardConnection);
                device = new BoardDevice("BOARD", communication, boardParser);
                registerDevice(device);
                break;
            case File:
                communication = new ImpFile("BOARD", boardConnection);
                device = new BoardDevice("BOARD", communication, boardParser);
                registerDevice(device);
                break;
            // Any other transport registers no device and leaves device null.
            default:
                System.out.println("该服务不支持此通讯");
        }
        // The offsets object is created before pointThreshold so that readable config values
        // replace its defaults.
        pointCorrect = new PointCorrect();
        pointThreshold();
    }

    @Override
    public void nmeaNotify(BoardEntity data) {
        // The raw entity is published first, then its projected BoardTrack, so observers receive
        // both for each entity in that order.
        subject.notifyBoardEntity(data);
        project(data);
    }

    /**
     * 将GPS经纬度、高度按天线方向修正后的航向角转换为平面坐标并通知订阅者
     *
     * @param boardEntity
     */
    private void project(BoardEntity boardEntity) {
        AntennaEnum antSystem = device.getAntSystem();
        AltSystemEnum altSystem = device.getAltSystem();
        // The heading is corrected for antenna mounting before projecting because both antenna
        // projections take the corrected angle.
        float realAngle = judgeAzimuth(antSystem, boardEntity.angle);
        // With ALTITUDE heights a zero height anomaly is passed instead of the board's value;
        // result indices 0, 1 and 2 are x, y and h.
        double[] result1 = Convertor.BLHtoxyh(boardEntity.latGps1, boardEntity.lngGps1, boardEntity.altGps1, boardEntity.GpsQuality1, altSystem == AltSystemEnum.ALTITUDE ? 0 : boardEntity.heightAnomaly, 0, realAngle, pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), boardEntity.timestamp, CoordObserverType.GPS1);
        BoardTrack boardTrack = new BoardTrack();
        boardTrack.setX1(result1[0]);
        boardTrack.setY1(result1[1]);
        boardTrack.setH1(result1[2]);
        // The second antenna is projected only when reported open with non-zero latitude and
        // longitude; otherwise X2, Y2 and H2 keep BoardTrack's defaults.
        if (boardEntity.isOpenGps2 == DirectionGpsStateEnum.OPEN.getState() && ((boardEntity.latGps2 != 0d) && (boardEntity.lngGps2 != 0d))) {  //如果天线打开并且经纬度不为零
            double[] result2 = Convertor.BLHtoxyh(boardEntity.latGps2, boardEntity.lngGps2, boardEntity.altGps2, boardEntity.GpsQuality2, altSystem == AltSystemEnum.ALTITUDE ? 0 : boardEntity.heightAnomaly, 0, realAngle, pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), boardEntity.timestamp, CoordObserverType.GPS2);
            boardTrack.setX2(result2[0]);
            boardTrack.setY2(result2[1]);
            boardTrack.setH2(result2[2]);
        }
        boardTrack.setAngle(realAngle);
        // Latitude, longitude and altitude stored here are antenna 1's raw values, not the
        // projected ones.
        boardTrack.setLat1(boardEntity.latGps1);
        boardTrack.setLng1(boardEntity.lngGps1);
        boardTrack.setAltGps(boardEntity.altGps1);
        boardTrack.setTimestamp(boardEntity.timestamp);
        boardTrack.setGpsQualityInd1(boardEntity.GpsQuality1);
        boardTrack.setGpsQualityInd2(boardEntity.GpsQuality2);
        boardTrack.setSatelliteNumb(boardEntity.numSatellites);
        boardTrack.setSpeed(boardEntity.speed);
        if (subject != null) {
            subject.notifyBoardTrack(boardTrack);
        }
    }

    /**
     * 0°为正北,顺时针记录角度
     * 0≦角度<360
     * 处理将两个gps计算出来的角度按照双天线的不同坐标方向返回正确的真北角度
     *
     * @param antennaEnum
     * @param angle
     */
    private float judgeAzimuth(AntennaEnum antennaEnum, double angle) {
        // Shifts the heading by mounting side, adding 360 before the modulo so LEFT never goes
        // negative: LEFT 30 gives (30-90+360)%360 = 300, RIGHT 300 gives 390%360 = 30, and FRONT
        // 270 gives 90. BEHIND and any other value pass through unchanged.
        float realAngle;
        switch (antennaEnum) {
            case LEFT:
                realAngle = (float) ((angle - 90 + 360) % 360);
                break;
            case RIGHT:
                realAngle = (float) ((angle + 90) % 360);
                break;
            case FRONT:
                realAngle = (float) ((angle + 180) % 360);
                break;
            case BEHIND:
                realAngle = (float) angle;
                break;
            default:
                realAngle = (float) angle;
                break;
        }
        return realAngle;
    }

    /**
     * 配置project偏移
     */
    public void pointThreshold() {
        // The null guard lets this be called again later to reload the offsets.
        if (pointCorrect == null)
            pointCorrect = new PointCorrect();
        try {
            // All three values are read before any is set, so a failing read leaves every offset
            // unchanged and only logs the error.
            double dx = ConfigUtil.getInstance().getGnssCorrectionX();
            double dy = ConfigUtil.getInstance().getGnssCorrectionY();
            double dz = ConfigUtil.getInstance().getGnssCorrectionZ();
            pointCorrect.setDlatX(dx);
            pointCorrect.setDltaY(dy);
            pointCorrect.setDltaZ(dz);
        } catch (Exception ex) {
            LogToFile.e(TAG, "pointThreshold fun:" + ex.getMessage());
        }
    }

    @Override
    public void ggaNotify(GGAEntity ggaEvent, String data) {
        // This and the remaining callbacks forward the parser's events to the subject without
        // changes.
        subject.notifyGga(ggaEvent, data);
    }

    @Override
    public void vtgNotify(VTGEvent vtgEvent) {
        subject.notifyVtg(vtgEvent);
    }

    @Override
    public void gpsTimeNotify(long timeStamp) {
        subject.notifyGpsTime(timeStamp);
    }

    @Override
    public void gsvNotify(GSVMapEvent gsvMapEvent) {
        subject.notifyGsv(gsvMapEvent);
    }

    @Override
    public void rightRate(float rate, int frames) {
        subject.rightRate(rate, frames);
    }
}
