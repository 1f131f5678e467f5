/*
 * Tracks the drill tip of one pile by combining mould position and tilt updates with RTK-fixed
 * GNSS fixes, and turns them into numbered piling process records. The constructor reads the user,
 * pile name and antenna distances, computes the pile centre latitude and longitude, and loads the
 * GNSS correction into pointCorrect. The observer from bindEncoder does nothing until the observer
 * from bindMouldComponent has delivered at least one update, which sets isReady and CurrentH.
 * After that, each fix gives a depth below ground: every fix goes to displayTrack, and only fixes
 * whose depth moved at least 0.05 m since the last recorded one also go to processTrack.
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
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileWorkStateEnum;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class AssemblyTrack5 implements IAssembly {
    private static final String TAG = "AssemblyTrack4";
    /**
     * Latest mould position. CurrentH is the ground reference that each tip depth is measured
     * from.
     */
    private double CurrentX, CurrentY, CurrentH;
    /**
     * InEncode is the tip depth below ground at the latest fix, offsetZ is the depth at the last
     * recorded change, and drillDepth is the greatest recorded depth, starting from the
     * constructor value.
     */
    private float InEncode,offsetZ, drillDepth, degreeX, degreeY, vertical;
    private double infectX,infectY;
    /**
     * Stays -1 only until the first accepted fix overwrites it together with lastGnssTime.
     */
    private float lastEncode=-1;//上一次深度采集值
    private long lastGnssTime=-1;//上一次上传时间
    private float drillSpeed = 0;//速度
    private static final float MINDISTANCE=0.05f;//有效记录的最小深度差
    private static final float MAXDISTANCE=1f;//深度差上限

    /**
     * Reports DOWN until the first recorded depth change sets the direction.
     */
    private PileWorkStateEnum isUp = PileWorkStateEnum.DOWN;
    /**
     * Offset of the mould position from the infectX and infectY point, refreshed on every mould
     * update.
     */
    private float dltaX, dltaY;

    private MouldTrack track;
    private Random random;
    private ProcessTrackSubject subject;
    private PilePointModel pile;
    private String Code, PileCode;
    private double Lat, Lon;//中心点经纬度
    public PointCorrect pointCorrect = new PointCorrect();
    private boolean isReady = false;
    /**
     * Incremented before use, so the first record gets assemblyIndex + 1.
     */
    private AtomicInteger orderNum;
    private ElectricServer electricServer;
    private float gps3totipDlta;//第三天线到钻头位置之间的距离
    private float gps1togroudDlta;//第一天线到地面位置之间的距离
    private  boolean isFirst=true;//第一次一定是开始记录，故立标志位

    /**
     * init runs before pointThreshold, so the pile centre is computed with the board's correction
     * and not with this instance's pointCorrect.
     */
    public AssemblyTrack5(PilePointModel pile, int assemblyIndex, double infectx, double infecty, float drillDepth, float offsetZ) {
        this.pile = pile;
        this.infectX=infectx;
        this.infectY=infecty;
        this.drillDepth = drillDepth;//进来初始值
        this.offsetZ = offsetZ;//进来初始值
        orderNum = new AtomicInteger(assemblyIndex);
        subject = new ProcessTrackSubject();
        init();
        pointThreshold();
    }

    /**
     * Public, so it can be called again to reload the correction from ConfigUtil. If reading
     * fails, the values already set are kept and only a log line is written.
     */
    public  void pointThreshold() {
        if (pointCorrect == null) {
            pointCorrect = new PointCorrect();
        }
        try {
            double dlatx = ConfigUtil.getInstance().getGnssCorrectionX();
            double dlaty = ConfigUtil.getInstance().getGnssCorrectionY();
            double dltaz = ConfigUtil.getInstance().getGnssCorrectionZ();
            pointCorrect.setDlatX(dlatx);
            pointCorrect.setDltaY(dlaty);
            pointCorrect.setDltaZ(dltaz);
        } catch (Exception ex) {
            LogToFile.e(TAG, "pointThreshold fun:" + ex.getMessage());
        }
    }

    private void init() {
        try {
            Code = SysOperator.getUserName();
            PileCode = pile.getPileName();
             gps3totipDlta=ConfigUtil.getInstance().getGps3ToTipDltaTransducer();
             gps1togroudDlta=ConfigUtil.getInstance().getGps1DltaTransducer();
             try {
                 //设计坐标转换为经纬度
                 double[] calculated=new double[3];
        // 与底盘服务联通
        SsmNode node= CanBus.Instance().getSsm();
        // If there is no SSM node or no board, calculated stays a zero array, so Lat and Lon
        // become 0.
        if(node!=null) {
            BoardServer board    = (BoardServer) node.get("SSM_BOARD");
            if(board!=null) {
                 PointCorrect correctP=  board.pointCorrect;
                  // The board's correction is subtracted from the design plane coordinates before
                  // conversion. The result is converted with toDegrees, so latitude and longitude
                  // are stored in degrees.
                  double x = pile.getDesignX() - correctP.getDlatX();
                  double y = pile.getDesignY() - correctP.getDltaY();
                  double h = pile.getDesignH() - correctP.getDltaZ();
                  calculated = Convertor.xyhtoBLH(x, y, h);
           }
        }
        Lat= Math.toDegrees(calculated[0]);
        Lon= Math.toDegrees(calculated[1]);
             }catch (Exception e){
                e.printStackTrace();
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void bindProcessTrackObserver(String tag, ProcessTrackObserver observer) {
        // Observers are keyed by tag, so unBindProcessTrackObserver removes one by the same tag.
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
     * 实体对象构造
     *
     * @param x         当前x
     * @param y
     * @param h
     * @param state
     * @param dltaX
     * @param dltaY
     * @param offsetZ   深度
     * @param drillingDepth
     * @param degreeX
     * @param degreeY
     * @param verticality
     * @param electric  电流
     * @param drillingSpeed
     * @return
     */
    private PilingProcessModel getPilingProcess(double x, double y, double h, int state, float dltaX, float dltaY, float offsetZ, float drillingDepth, float degreeX,
                                                float degreeY, float verticality, float electric, float drillingSpeed, String user, String pileName,
                                                double lon, double lat) {
        // Each model takes its timestamp from NTP and always gets a perfusion value of 0.
        PilingProcessModel model = new PilingProcessModel();
        model.setUUID(pile.getUUID());
        model.setCurrentX(x);
        model.setCurrentY(y);
        model.setCurrentH((float) h);
        model.setIsUp(state);
        model.setTimetemp(NTP.currentTimeMillis());
        model.setOffsetX(dltaX);
        model.setOffsetY(dltaY);
        model.setOffsetZ(offsetZ);//钻入深度
        model.setDrillingDepth(drillingDepth);// 累计深度
        model.setDegreeX(degreeX);///倾斜度
        model.setDegreeY(degreeY);
        model.setVerticality(verticality);// 垂直度
        model.setElectric(electric);//电流
        model.setPerfusionV(0.0F);
        model.setDrillingSpeed(drillingSpeed);
        model.setCode(user);
        model.setPileCode(pileName);
        model.setLat(lat);
        model.setLon(lon);
        // The counter advances on every call, including for models that are only displayed, so
        // uploaded records can have gaps in their order numbers.
        model.setOrderNumber(orderNum.incrementAndGet());
        return model;
    }
    //初始化为集合体设置观察者
    @Override
    public void bindMouldComponent(boolean isBind) {
        // The mould observer is registered and removed under the tag "AssemblyTrack4".
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            IMouldComponent component = mouldNode.getMould();
            if (component != null) {
                if (isBind) {
                    component.bindSubject("AssemblyTrack4", new MouldObserver() {
                        @Override
                        public void mouldTrackNotify(MouldTrack mouldTrack) {
                            try {
                                // Setting isReady opens the gate in the encoder observer, which
                                // needs CurrentH as its ground reference.
                                isReady = true;
                                track = mouldTrack;
                                CurrentX = track.getMouldX();
                                CurrentY = track.getMouldY();
                                CurrentH = track.getMouldH();
                                // This is the offset of the mould position from the infectX and
                                // infectY point given at construction.
                                dltaX = (float) (CurrentX - infectX);
                                dltaY = (float) (CurrentY - infectY);
                                vertical = track.getVerticality();
                                degreeX = track.getDegreeX();
                                degreeY = track.getDegreeY();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    component.unBindSubject("AssemblyTrack4");
                }

            }
        }
    }

    /**
     * Public and never written in this class, so each record carries whatever value it holds when
     * the model is built.
     */
    public float electric;

    /**
     * Binding and unbinding have no effect here. The current in records comes only from the public
     * electric field.
     */
    @Override
    public void bindElectric(boolean isBind) {
    }

    @Override
    public void bindEncoder(boolean isBind) {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
             // The encoder observer is registered and removed under the tag "AssemblyTrack4".
             EncoderServer encoderServer = (EncoderServer) node.get("SSM_ENCODER");//编码器
            if (encoderServer != null) {
                if (isBind) {
                    encoderServer.bindSubject("AssemblyTrack4", new EncoderObserver() {
                        @Override
                        public void NotifyPosition(double lat, double lon, double h, int quality, double anomalyHeight, int diffTime, int satelliteNumber) {
                           // Fixes are ignored until a mould update has arrived, and any fix that
                           // is not RTK fixed is ignored.
                           if(isReady&& quality == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                                AltSystemEnum altSystem = ConfigUtil.getInstance().getGnssAltSystem();
                                //由GPS经纬度换算平面坐标及高程
                                double[] calculated = Convertor.BLHtoxyh(lat, lon, h, pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), altSystem == AltSystemEnum.ALTITUDE ? 0 : anomalyHeight);
                                float drillpoint= (float) (calculated[2]-gps3totipDlta);  //换算为钻头位置
                                float ground=(float) (CurrentH-gps1togroudDlta);//地面位置
                                // For example, with CurrentH 10 and gps1togroudDlta 1.5, ground is
                                // 8.5. With an antenna elevation of 12 and gps3totipDlta 6,
                                // drillpoint is 6, so InEncode is 2.5 m.
                                InEncode=ground-drillpoint;//钻孔下钻越深数值越大

                                boolean isUpload=false;
                                // On the first fix the baseline equals the current depth, so dlta
                                // is 0 and nothing is recorded yet; speed counts from its time.
                                if(isFirst){//第一次以当前值作为上一次深度
                                    lastEncode=InEncode;
                                    lastGnssTime=NTP.currentTimeMillis();
                                    isFirst=false;
                                }
                                float dlta=lastEncode-InEncode;
                                // dlta is measured from the last recorded depth, not the last fix.
                                // For example, after recording 2.50, a depth of 2.53 gives a dlta
                                // of -0.03 and is skipped, while 2.56 gives -0.06 and is recorded
                                // as DOWN.
                                if(Math.abs(dlta)>=MINDISTANCE){//深度变化达到最小距离才记录
                                         offsetZ=InEncode;
                                         Log.e(TAG, "开始记录:" +offsetZ);
                                         // drillDepth only grows, so lifting the tip never lowers
                                         // it.
                                         if(drillDepth<offsetZ) drillDepth=offsetZ;//记录最大钻入深度
                                         Log.e(TAG, "当前深度:" + drillDepth);
                                         lastEncode=InEncode;//记录后才把上次修改为当前
                                         long nowTime = NTP.currentTimeMillis();
                                         // A negative dlta means InEncode grew since the last
                                         // record: the tip went deeper.
                                         if(dlta<0){//深度增加,下钻
                                             isUp = PileWorkStateEnum.DOWN;
                                         }else {
                                             isUp = PileWorkStateEnum.UP;
                                         }
                                         // Speed is in metres per minute. For example, a 0.1 m
                                         // change over 6000 ms gives 0.1 / 6000 * 60000 = 1 m/min.
                                         float speed = Math.abs(dlta) / Math.abs(nowTime-lastGnssTime) * 60000 ;
                                         // If both timestamps are equal, the division by zero
                                         // gives infinity, and the speed is reset to 0.
                                         if(speed==Float.NEGATIVE_INFINITY||speed==Float.POSITIVE_INFINITY||
                                                 speed==Float.MAX_VALUE||speed==Float.MIN_VALUE){
                                            speed=0;
                                         }
                                         drillSpeed = speed;//m/分
                                         lastGnssTime = nowTime;
                                         isUpload=true;
                                }else{
                                    Log.e(TAG, "当前深度:" + drillDepth);
                                }

                                // A model is built for every accepted fix. Its height is the tip
                                // elevation drillpoint and its depth is the current InEncode,
                                // while direction and speed come from the last recorded change.
                                PilingProcessModel model = getPilingProcess(
                                        CurrentX, CurrentY, drillpoint, isUp.getState(),  dltaX, dltaY,
                                        InEncode, drillDepth, degreeX, degreeY, vertical, electric, drillSpeed, Code,
                                        PileCode, Lon, Lat);
                                if (isUpload && subject != null) {
                                    subject.processTrack(model);
                                    Log.i(TAG, "成果过程数据触发");
                                }
                                if (subject != null) {
                                    subject.displayTrack(model);
                                }
                            }
                        }
                    });
                } else {
                    // Unbinding uses the same tag as binding, so only this class's encoder
                    // observer is removed.
                    encoderServer.unBindSubject("AssemblyTrack4");
                }
            }
        }
    }
}
