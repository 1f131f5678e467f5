/*
 * Builds piling process records for one pile from sensor streams on the CAN bus and hands them to
 * a ProcessTrackSubject. The constructor caches configured sensor heights, the user and pile
 * names, and the board-corrected design position converted to latitude and longitude. The three
 * bind methods register observers under TAG, and passing false removes the observer under that
 * same TAG. The mould and electric observers only cache their latest values in fields. The encoder
 * observer reads those cached fields together with its own height to work out elevation, depth,
 * direction and speed, then emits a record, so a mould track must arrive before any encoder
 * reading is used.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class AssemblyTrack3 implements IAssembly {
    //最小判定值
    private final static float MINDISTANCE = 0.05f;
    //最大判定值
    private final static float MAXDISTANCE = 1.0f;
    private ProcessTrackSubject subject;
    private MouldTrack track;
    private final static String TAG = "AssemblyTrack3";

    private PilePointModel pile;
    /**
     * NaN means no baseline yet, and the first usable encoder reading replaces it. After that it
     * holds the elevation of the last recorded movement, not of the last reading.
     */
    private float lastEncode = Float.NaN;
    /**
     * NTP time of the last recorded movement. The speed of the next movement is measured from this
     * moment.
     */
    private long lastGnssTime = -1;
    /**
     * drillSpeed and isUp persist between readings, so a reading below the threshold reuses the
     * values from the last recorded movement. isUp starts as DOWN.
     */
    private float drillSpeed = 0;
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    private double infectX;
    private double infectY;
    /**
     * Only ever grows: it is the largest of the constructor value and every recorded offsetZ.
     */
    private float drillDepth;
    private float groundcle;//传感器高度
    private GnssModelSet gnssModelSet;
    private float runofsteel;//传感器离定位板的高度

    private float offsetZ = 0;
    private int count = -1;
    private double Lon;//经度
    private double Lat;//纬度
    /**
     * Each built record increments this before use, so the first record gets the constructor value
     * plus one.
     */
    private AtomicInteger orderNum;
    private float InEncode;//深度
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;

    private String Code;


    private float dltaX;//相对偏移
    private float dltaY;//相对偏移
    private float vertical;//垂直度
    private float degreeX;//倾斜角度x
    private float degreeY;//倾斜角度y
    public float electric;//电流;
    private String PileCode;
    private ElectricServer electricServer;

    private Random random;

    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    /**
     * Runs init() here, so configuration and position are read once, at construction. Binding
     * sensors is left to the caller.
     */
    public AssemblyTrack3(PilePointModel pile, int orderNum, double infectX, double infectY, float drillDepth, float offsetZ) {
        this.pile = pile;
        this.infectX = infectX;
        this.infectY = infectY;
        this.drillDepth = drillDepth;
        this.offsetZ = offsetZ;
        this.orderNum = new AtomicInteger(orderNum);
        subject = new ProcessTrackSubject();
        random = new Random();
        init();
    }

    /**
     * Each failure is caught and printed, not thrown. Fields set before the failing step keep
     * their values, and the rest keep their defaults.
     */
    private void init() {
        try{
            groundcle = ConfigUtil.getInstance().getGps3DltaTransducer();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleSet();
            Code = SysOperator.getUserName();
            PileCode = pile.getPileName();
            try{
                double[] blh = new double[3];

                //按定位板纠偏量修正设计坐标
                double x = 0;
                double y = 0;
                double h = 0;
                SsmNode ssm = CanBus.Instance().getSsm();
                if (ssm != null) {
                    BoardServer board = (BoardServer) ssm.get("SSM_BOARD");

                    if (board != null) {
                        // The three sign cases of each axis all work out to design minus the
                        // signed correction. For example, with designX 100.0, a correction of 0.02
                        // gives 99.98 and a correction of -0.02 gives 100.02.
                        if (board.pointCorrect.getDlatX() == 0) {
                            x = pile.getDesignX();
                        }
                        if (board.pointCorrect.getDlatX() > 0) {
                            x = pile.getDesignX() - board.pointCorrect.getDlatX();
                        }
                        if (board.pointCorrect.getDlatX() < 0) {
                            x = pile.getDesignX() + Math.abs(board.pointCorrect.getDlatX());

                        }
                        if (board.pointCorrect.getDltaY() == 0) {
                            y = pile.getDesignY();
                        }
                        if (board.pointCorrect.getDltaY() > 0) {
                            y = pile.getDesignY() - board.pointCorrect.getDltaY();
                        }
                        if (board.pointCorrect.getDltaY() < 0) {
                            y = pile.getDesignY() + Math.abs(board.pointCorrect.getDltaY());
                        }
                        if (board.pointCorrect.getDltaZ() == 0) {
                            h = pile.getDesignH();
                        }
                        if (board.pointCorrect.getDltaZ() > 0) {
                            h = pile.getDesignH() - board.pointCorrect.getDltaZ();
                        }
                        if (board.pointCorrect.getDltaZ() < 0) {
                            h = pile.getDesignH() + Math.abs(board.pointCorrect.getDltaZ());
                        }
                        // Without an SSM node or board, blh stays all zeros, so Lat and Lon become
                        // 0 degrees.
                        blh = Convertor.xyhtoBLH(x, y, h);
                    }
                }
                // The converted values are treated as radians here and stored in degrees.
                Lat = Math.toDegrees(blh[0]);
                Lon = Math.toDegrees(blh[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 成桩过程数据封装
     */
    private PilingProcessModel getPilingProcess(double x, double y, double h,
                                                int isUp, float dltaX, float dltaY,
                                                float offsetZ, float drillDepth,
                                                float degreeX, float degreeY,
                                                float vertical, float electric,
                                                float drillSpeed, String code, String pilecode,
                                                double lon, double lat) {
        // Only setTimetemp and the sequence number depend on the moment of the call. Every other
        // value comes from the arguments or the pile.
        PilingProcessModel pilingProcessModel = new PilingProcessModel();
        pilingProcessModel.setUUID(pile.getUUID());//桩配置的GUID
        pilingProcessModel.setCurrentX(x);//当前x 米
        pilingProcessModel.setCurrentY(y);//当前y 米
        pilingProcessModel.setCurrentH((float) h);//当前h 米
        pilingProcessModel.setIsUp(isUp);
        pilingProcessModel.setTimetemp(NTP.currentTimeMillis());//当前ntp时间
        pilingProcessModel.setOffsetX(dltaX);//x方向偏移 单位米
        pilingProcessModel.setOffsetY(dltaY);//y方向偏移 单位米
        pilingProcessModel.setOffsetZ(offsetZ);//高程 单位米
        pilingProcessModel.setDrillingDepth(drillDepth);//钻深
        pilingProcessModel.setDegreeX(degreeX);//角度x
        pilingProcessModel.setDegreeY(degreeY);//角度y
        pilingProcessModel.setVerticality(vertical);//垂直度
        pilingProcessModel.setElectric(electric);//电流
        pilingProcessModel.setPerfusionV(0);//灌注量
        pilingProcessModel.setDrillingSpeed(drillSpeed);//钻进速度
        pilingProcessModel.setCode(code);
        pilingProcessModel.setPileCode(pilecode);
        pilingProcessModel.setLat(lat);
        pilingProcessModel.setLon(lon);
        // Incremented for every record built, including display-only ones, so the numbers seen by
        // processTrack can have gaps.
        pilingProcessModel.setOrderNumber(orderNum.incrementAndGet());//数据采集序号
        return pilingProcessModel;
    }


    /**
     * 绑定GNSS和倾角传感器模块
     *
     * @param isBind true:绑定  false:解绑定
     */
    @Override
    public void bindMouldComponent(boolean isBind) {
        // Returns silently when the mould node or its component is absent, so nothing is bound and
        // no error is reported.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode == null) return;
        IMouldComponent mouldComponent = mouldNode.getMould();
        if (mouldComponent == null) return;
        if (isBind) {
            // Stores the latest track in shared fields that the encoder observer reads. The track
            // field is what enables encoder processing.
            mouldComponent.bindSubject(TAG, new MouldObserver() {
                @Override
                public void mouldTrackNotify(MouldTrack track) {
                    try {
                        AssemblyTrack3.this.track = track;
                        AssemblyTrack3.this.CurrentX = track.getMouldX();
                        AssemblyTrack3.this.CurrentY = track.getMouldY();
                        AssemblyTrack3.this.CurrentH = track.getMouldH();
                        // Offsets are measured from the infect coordinates given to the
                        // constructor. For example, CurrentX 100.3 with infectX 100.0 gives dltaX
                        // 0.3.
                        AssemblyTrack3.this.dltaX = (float) (CurrentX - infectX);
                        AssemblyTrack3.this.dltaY = (float) (CurrentY - infectY);
                        AssemblyTrack3.this.vertical = track.getVerticality();
                        AssemblyTrack3.this.degreeX = track.getDegreeX();
                        AssemblyTrack3.this.degreeY = track.getDegreeY();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } else {
            mouldComponent.unBindSubject(TAG);
        }
    }


    /**
     * 绑定编码器模块
     */
    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) return;
        EncoderServer encoder = (EncoderServer) ssm.get("SSM_ENCODER");
        if (encoder == null) return;
        if (isBind) {
            encoder.bindSubject(TAG, new EncoderObserver() {
                @Override
                public void NotifyHight(double height, int quality) {
                    // Readings without an RTK fixed solution are ignored completely: they produce
                    // no record, no display and no state change.
                    if (quality == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex() && track != null) {
                        float infect = (float) (height - runofsteel);//转成钻头高程
                        // This uses the track last delivered by the mould observer; readings
                        // before the first one are dropped.
                        float gelevation = (float) (track.getAltGps() - groundcle);
                        // Ground elevation minus drill-tip elevation. For example, altGps 10.0
                        // with groundcle 2.0 gives 8.0, and height 5.0 with runofsteel 0.5 gives
                        // 4.5, so InEncode is 3.5. A larger value means the tip sits deeper.
                        InEncode = gelevation - infect;
                        Log.i(TAG, "三天线的高程值为:" + InEncode);
                        boolean up = false;
                        // The first reading is the baseline, so this step's change is zero; speed
                        // counts from its time.
                        if (Float.isNaN(lastEncode)) {
                            lastEncode = InEncode;
                            lastGnssTime = NTP.currentTimeMillis();
                        }
                        // Measured against the last recorded elevation, so several small steps in
                        // one direction add up until together they pass the threshold.
                        float dltaEncode = InEncode - lastEncode;
                        Log.e(TAG, "前后差值:" + dltaEncode + " InEncode:" + InEncode + "---lastEncode:" + lastEncode);
                        float dltaDistance = Math.abs(dltaEncode);

                        if (dltaDistance >= MINDISTANCE) {
                            offsetZ = InEncode;
                            Log.e(TAG, "开始记录:" + offsetZ);
                            // Depth is kept as the deepest elevation reached, so pulling the drill
                            // up does not reduce it.
                            if (drillDepth < offsetZ) {
                                drillDepth = offsetZ;
                            }
                            Log.e(TAG, "当前深度:" + drillDepth);

                            lastEncode = InEncode;
                            long current = NTP.currentTimeMillis();
                            // A rising InEncode means the tip went deeper, which is marked DOWN.
                            // Any other change that passes the threshold, including an exact tie,
                            // is marked UP.
                            isUp = dltaEncode > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                            // 每分钟的变化量
                            float speed = dltaDistance / Math.abs(current - lastGnssTime) * (60 * 1000);
                            // Metres per minute. For example, a change of 0.1 over 2000 ms gives
                            // 0.1 / 2000 × 60000 = 3.0. If both times are equal, the division
                            // gives infinity, and this check turns it into 0.
                            if (speed == Float.NEGATIVE_INFINITY ||
                                    speed == Float.POSITIVE_INFINITY ||
                                    speed == Float.MAX_VALUE ||
                                    speed == Float.MIN_VALUE) {
                                speed = 0;
                            }
                            drillSpeed = speed;
                            lastGnssTime = current;
                            up = true;
                        } else {
                            Log.e(TAG, "当前深度:" + drillDepth);
                        }
                        // A reading below the threshold repeats the last computed speed. InEncode,
                        // not the offsetZ field, goes in as the elevation.
                        PilingProcessModel pileModel = getPilingProcess(CurrentX, CurrentY, CurrentH,
                                isUp.getState(), dltaX, dltaY, InEncode,
                                drillDepth, degreeX, degreeY,
                                vertical, electric, drillSpeed, Code, PileCode, Lon, Lat);

                        // Only readings that passed the threshold reach processTrack, while
                        // displayTrack below receives every accepted reading.
                        if (up) {
                            if (subject != null) {
                                subject.processTrack(pileModel);
                                Log.i(TAG, "成果过程数据触发");
                            }
                        }
                        if (subject != null) {
                            subject.displayTrack(pileModel);
                        }
                    }
                }
            });
        } else {
            encoder.unBindSubject(TAG);
        }
    }

    /**
     * 绑定电流模块
     */
    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm == null) return;
        // The server is kept in a field and fetched again on each call, so an unbind finds the
        // server that is current at that time.
        electricServer = (ElectricServer) ssm.get("SSM_ELECTRIC");
        if (electricServer == null) return;
        if (isBind) {
            electricServer.bindSubject(TAG, new ElectricObserver() {
                @Override
                public void notifyElectric(float electricdata) {
                    // Only stores the value. It appears in the next record that the encoder
                    // observer builds.
                    electric = electricdata;

                }
            });
        } else {
            electricServer.unBindSubject(TAG);
        }
    }


    public void adddepth() {
        float num = random.nextFloat();
        if (num > 0.2) {
            num = 0.2f;
        }
        if (num > 0.4) {
            num = 0.4f;
        }
    }

    public void updeepth() {
        float num = random.nextFloat();
        if (num > 0.2) {
            num = 0.2f;
        }
        if (num > 0.4) {
            num = 0.4f;
        }
    }

    /**
     * Adds a random amount in [0, 1) to the cached current, which the next encoder record picks
     * up.
     */
    public void addelectric() {
        float num = random.nextFloat();
        electric += num;
    }

    /**
     * Subtracts a random amount in [0, 1) from the cached current. Nothing in this class stops the
     * result from going negative.
     */
    public void upelectric() {
        float num = random.nextFloat();
        electric -= num;
    }


}
