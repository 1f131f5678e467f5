/*
 * Builds piling process records for one pile point from three sensor feeds. The constructor reads
 * configuration and converts the pile's corrected design point to latitude and longitude.
 * bindMouldComponent, bindEncoder and bindElectric each register an observer under the key
 * "AssemblyTrack", and these observers write into shared fields. The mould callback keeps the
 * latest rig position and tilt, and the electric callback keeps the latest current. The encoder
 * callback combines both with the encoder height to build a PilingProcessModel, and it does
 * nothing until a mould track has arrived, so mould data must flow before encoder data produces
 * records.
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
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricObserver;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class AssemblyTrack implements IAssembly {
    private static final String TAG = "AssemblyTrack";
    /**
     * Smallest height change that counts as movement. Smaller steps refresh the display but are
     * neither recorded nor used to update offsetZ, speed or direction.
     */
    private static final float DISTANCE = 0.05f;
    // 上一次的编码器高程值, NaN until the first reading
    private float lastEncode = Float.NaN;

    /**
     * Seeded with the constructor's order. Each built model takes the next value, so the first
     * model gets order + 1.
     */
    private AtomicInteger orderNum;

    // 前一条定位数据时间戳
    private long lastGnssTime = -1;
    // 桩点数据
    private PilePointModel pile;
    // 过程数据观察者
    private ProcessTrackSubject subject;

    // 掘进速度
    private float drillSpeed = 0.0f;

    private String Code;
    private String PileCode;
    private MouldTrack track;
    /**
     * Counts returns to rising InEncode after a falling step taken at positive InEncode. The
     * encoder callback updates it, but it is not copied into the built models.
     */
    public float Pressure = 0.0f;
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;

    private double Lon;
    private double Lat;
    private float dltaX;
    private float dltaY;
    private float vertical;
    private float degreeX;
    private float degreeY;
    public float electric;
    private ElectricServer electricServer;


    /**
     * Latest rig coordinates, written only by the mould callback and sent as the model's current
     * position.
     */
    private double CurrentX;
    private double CurrentY;
    private double CurrentH;

    /**
     * Reference point subtracted from the rig position to give dltaX and dltaY.
     */
    private double infectX;
    private double infectY;


    private float offsetZ = 0.0f;
    /**
     * Starts at the constructor value and only grows: it is raised to InEncode whenever a recorded
     * step exceeds it.
     */
    private float drillDepth;

    /**
     * -1 means nothing is armed. 0 means a falling step happened at positive InEncode, so the next
     * rising step adds one to Pressure and resets this to -1.
     */
    private int count = -1;

    /**
     * Configured offset subtracted from the GPS altitude; runofsteel is the offset subtracted from
     * the encoder height.
     */
    private float groundcle;

    private float runofsteel;

    private boolean isFilterVertical;
    private float InEncode;

    private Random random;


    public AssemblyTrack(PilePointModel model, int order, double infectX, double infectY, float drillDepth, float offsetZ) {
        this.pile = model;

        this.infectX = infectX;
        this.infectY = infectY;

        this.drillDepth = drillDepth;
        this.offsetZ = offsetZ;

        this.orderNum = new AtomicInteger(order);

        // 创建过程数据主题
        this.subject = new ProcessTrackSubject();
        init();
        random = new Random();
    }

    private void init() {
        // 读取配置参数
        try {
            // Any failure while reading configuration or the pile is printed by the outer catch
            // and stops the rest of init, leaving those fields at their defaults.
            groundcle = ConfigUtil.getInstance().getGps3DltaTransducer();
            runofsteel = ConfigUtil.getInstance().getRunOfSteel();
            isFilterVertical = ConfigUtil.getInstance().getFilterAngle();

            // 获取当前用户
            this.Code = SysOperator.getUserName();
            // 获取桩号

            this.PileCode = pile.getPileName();
            // 获取经纬度
            try {
                double[] xyh = new double[3];
                double x = 0;
                double y = 0;
                double h = 0;

                SsmNode ssmNode = CanBus.Instance().getSsm();
                if (ssmNode != null) {
                    BoardServer boardServer = (BoardServer) ssmNode.get("SSM_BOARD");
                    if (boardServer != null) {

                        // Each design coordinate becomes design minus its correction: a positive
                        // delta is subtracted, and a negative delta has its absolute value added.
                        // For example, design X 100.0 with a correction of -0.2 gives 100.2.
                        if (boardServer.pointCorrect.getDlatX() == 0)
                            x = pile.getDesignX();
                        if (boardServer.pointCorrect.getDlatX() > 0)
                            x = pile.getDesignX() - boardServer.pointCorrect.getDlatX();
                        if (boardServer.pointCorrect.getDlatX() < 0)
                            x = pile.getDesignX() + Math.abs(boardServer.pointCorrect.getDlatX());

                        if (boardServer.pointCorrect.getDltaY() == 0)
                            y = pile.getDesignY();
                        if (boardServer.pointCorrect.getDltaY() > 0)
                            y = pile.getDesignY() - boardServer.pointCorrect.getDltaY();
                        if (boardServer.pointCorrect.getDltaY() < 0)
                            y = pile.getDesignY() + Math.abs(boardServer.pointCorrect.getDltaY());

                        if (boardServer.pointCorrect.getDltaZ() == 0)
                            h = pile.getDesignH();
                        if (boardServer.pointCorrect.getDltaZ() > 0)
                            h = pile.getDesignH() - boardServer.pointCorrect.getDltaZ();
                        if (boardServer.pointCorrect.getDltaZ() < 0)
                            h = pile.getDesignH() + Math.abs(boardServer.pointCorrect.getDltaZ());

                        // When there is no SSM node or board server, xyh stays all zeros, so Lat
                        // and Lon become 0.
                        xyh = Convertor.xyhtoBLH(x, y, h);
                    }
                }

                // Elements 0 and 1 of the conversion result are treated as radians and turned into
                // degrees for latitude and longitude.
                this.Lat = Math.toDegrees(xyh[0]);
                this.Lon = Math.toDegrees(xyh[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册一个过程数据观察者
     *
     * @param tag      观察者在此对象中的唯一标识
     * @param observer 观察者
     */
    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        if (subject != null)
            subject.addObserver(tag, observer);
    }

    /**
     * 取消一个过程数据观察者
     *
     * @param tag 观察者在当前的对象中的唯一标识
     */
    @Override
    public void unBindProcessTrackObserver(String tag) {
        if (subject != null)
            subject.removeObserver(tag);
    }

    /**
     * Copies the arguments into a new model, taking the UUID from the pile and the timestamp from
     * NTP, with perfusion fixed at 0. Every call uses up one order number, including models that
     * are only displayed, so the numbers on saved records can skip.
     */
    private PilingProcessModel getPilingProcess(double x, double y, double h, int isUp,
                                                float dltaX, float dltaY, float offsetZ,
                                                float drillDepth, float degreeX, float degreeY,
                                                float vertical, float electricV, float drillingSpeed,
                                                String uid, String pileCode, double lon, double lat) {
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(this.pile.getUUID());
        model.setCurrentX(x);
        model.setCurrentY(y);
        model.setCurrentH((float) h);
        model.setIsUp(isUp);
        model.setTimetemp(NTP.currentTimeMillis());
        model.setOffsetX(dltaX);
        model.setOffsetY(dltaY);
        model.setOffsetZ(offsetZ);
        model.setDrillingDepth(drillDepth);
        model.setDegreeX(degreeX);
        model.setDegreeY(degreeY);
        model.setVerticality(vertical);
        model.setElectric(electricV);
        model.setPerfusionV(0f);
        model.setDrillingSpeed(drillingSpeed);
        model.setCode(uid);
        model.setPileCode(pileCode);
        model.setLat(lat);
        model.setLon(lon);
        model.setOrderNumber(this.orderNum.incrementAndGet());
        return model;
    }

    // 绑定钻机位置信息
    @Override
    public void bindMouldComponent(boolean isBind) {
        // Binding or unbinding does nothing when either the mould node or its component is absent.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent iMouldComponent = mouldNode.getMould();
            if (iMouldComponent != null) {
                if (isBind) {
                    iMouldComponent.bindSubject("AssemblyTrack", new MouldObserver() {

                        @Override
                        public void mouldTrackNotify(MouldTrack track) {
                            try {
                                // Storing the track is what unblocks the encoder callback. dltaX
                                // and dltaY are recomputed here and again on each recorded encoder
                                // step.
                                AssemblyTrack.this.track = track;
                                AssemblyTrack.this.CurrentX = track.getMouldX();
                                AssemblyTrack.this.CurrentY = track.getMouldY();
                                AssemblyTrack.this.CurrentH = track.getMouldH();
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infectY);
                                vertical = AssemblyTrack.this.track.getVerticality();
                                degreeX = AssemblyTrack.this.track.getDegreeX();
                                degreeY = AssemblyTrack.this.track.getDegreeY();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    iMouldComponent.unBindSubject("AssemblyTrack");
                }
            }
        }
    }


    // 绑定编码器高度信息
    @Override
    public void bindEncoder(boolean isBind) {
        // As with the mould binding, a missing SSM node or encoder server makes this a no-op.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            EncoderServer encoder = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if (encoder != null) {
                if (isBind) {
                    encoder.bindSubject("AssemblyTrack", new EncoderObserver() {

                        @Override
                        public void NotifyHight(double height, int query) {
                            // Heights before the first mould track have no ground to measure from.
                            if (track == null) {
                                return;
                            }
                            float hightSteel = (float) (height - runofsteel);
                            float hightEarth = (float) (track.getAltGps() - groundcle);
                            // Height from the antennas minus height from the encoder. For example,
                            // height 12.0 with runofsteel 2.0 gives 10.0, and altitude 30.0 with
                            // groundcle 1.5 gives 28.5, so InEncode is 18.5.
                            InEncode = hightEarth - hightSteel;
                            Log.i(TAG,"三天线的高程值为:" + InEncode);
                            boolean isTimeSync = false;
                            // The first reading is the baseline, so this step is zero; speed counts
                            // from its time.
                            if (Float.isNaN(lastEncode)) {
                                lastEncode = InEncode;
                                lastGnssTime = track.getTimestamp();
                            }

                            // The step is measured from the last recorded height, not the previous
                            // reading, so slow movement adds up until it reaches DISTANCE.
                            float dltaEncode = InEncode - lastEncode;
                            float dltaDistance = Math.abs(dltaEncode);

                            // 抛弃粗大误差
                            if (dltaDistance > 100.0f) {
                                // A reading more than 100 away from the last recorded height
                                // produces neither a record nor a display update, and lastEncode
                                // stays where it was.
                                return;
                            }

                            // 达到最小测量值时才更新数据
                            if (dltaDistance >= DISTANCE) {
                                // 重新获取新的数据
                                offsetZ = InEncode;
                                // Keeps drillDepth at the deepest InEncode seen.
                                if (drillDepth < offsetZ) {
                                    drillDepth = offsetZ;
                                }


                                // 判断用压力值上升数作为计数变量来表示压力值
                                if (dltaEncode > 0) {
                                    // A rising step only counts when an earlier falling step at
                                    // positive height armed count.
                                    if (count != -1) {
                                        count = -1;
                                        Pressure = Pressure + 1;
                                    }
                                } else {
                                    if (InEncode > 0) {
                                        if (count == -1)
                                            count = count + 1;
                                    }
                                }
                                // 偏移量
                                lastEncode = InEncode;

                                dltaX = (float) (track.getMouldX() - infectX);
                                dltaY = (float) (track.getMouldY() - infectY);
                                // Rising InEncode is marked DOWN and falling InEncode is marked
                                // UP. dltaEncode cannot be zero here because dltaDistance is at
                                // least DISTANCE.
                                isUp = dltaEncode > 0 ? PileWorkStateEnum.DOWN : PileWorkStateEnum.UP;
                                // 计算掘进速度,每分钟的距离
                                float speed = (dltaDistance / Math.abs(track.getTimestamp() - lastGnssTime)) * 60000f;
                                // Step size per millisecond of track time, times 60000, gives
                                // distance per minute; for example, 0.1 over 2000 ms gives 3.0. If
                                // the track timestamp has not moved, the division yields infinity,
                                // which is reset to 0.
                                if (speed == Float.NEGATIVE_INFINITY || speed == Float.POSITIVE_INFINITY ||
                                        speed == Float.MAX_VALUE || speed == Float.MIN_VALUE)
                                    speed = 0f;
                                drillSpeed = speed;

                                // Updated only on recorded steps, so the next speed covers the
                                // time since the previous recorded step, not since the previous
                                // reading.
                                lastGnssTime = track.getTimestamp();
                                isTimeSync = true;
                            }

                            // 记录组数据
                            PilingProcessModel model = getPilingProcess(CurrentX, CurrentY, CurrentH, isUp.getState(),
                                    dltaX, dltaY, InEncode, drillDepth, degreeX, degreeY, vertical,
                                    electric, drillSpeed, Code, PileCode, Lon, Lat);

                            // 通知保存到数据库
                            if (isTimeSync && subject != null) {
                                // Only readings that moved at least DISTANCE are passed on for
                                // saving. The first reading is never saved, since its step is
                                // zero.
                                subject.processTrack(model);
                                Log.i(TAG,"成果过程数据触发");
                            }

                            // 通知主显示页面更新显示
                            if (subject != null) {
                                // Every reading that got past the track and outlier checks is
                                // displayed, including the baseline reading and steps below
                                // DISTANCE.
                                subject.displayTrack(model);
                            }
                        }
                    });
                } else {
                    encoder.unBindSubject("AssemblyTrack");
                }
            }
        }
    }

    // 绑定电流数据
    @Override
    public void bindElectric(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The server is kept in a field so the same instance can be reached later.
            electricServer = (ElectricServer) ssmNode.get("SSM_ELECTRIC");
            if (electricServer != null) {
                if (isBind) {
                    electricServer.bindSubject("AssemblyTrack", new ElectricObserver() {
                        @Override
                        public void notifyElectric(float electricV) {
                            // Only stores the value; it takes effect in the next model that the
                            // encoder callback builds.
                            electric = electricV;
                        }
                    });
                } else {
                    electricServer.unBindSubject("AssemblyTrack");
                }
            }
        }
    }


}
