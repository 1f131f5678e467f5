/*
 * Turns sensor-bus readings into guide positions and pushes each one to the MouldObserver
 * listeners held by a MouldSubject. bindBoard and bindInclination subscribe under the tag
 * "MouldComponent" and only cache the latest board track and tilt angles in fields. The encoder
 * callback from bindEncoder does the work: it combines an RTK-fixed encoder fix with the cached
 * heading, tilts and length offset, and converts the fix to plane coordinates. When guiding is
 * enabled, it then shifts the position by the configured pile parameters through SINS.An2Bn.
 * mouldThreshold runs from the constructor to load the correction deltas and guide settings that
 * the callback reads, and it can be called again to reload them.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.GnssModelSet;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

/**
 * 导向实现类
 */
public class MouldComponent implements IMouldComponent {

    private static final String TAG = "MouldComponent";

    private MouldSubject subject;
    /**
     * Latest board track, written by the board callback and read by the encoder callback for
     * heading and the other track fields; null until the first board notification arrives.
     */
    private BoardTrack boardTrack = null;
    private GnssModelSet gnssModelSet;
    private GnssMountSetting setting;

    /**
     * Tilt angles and verticality cached from the inclination callback; they stay 0 until the
     * first notification.
     */
    private float degreeX = 0;
    private float degreeY = 0;
    private float degreeZ = 0;
    private float vertical = 0;
    /**
     * Length last reported through the encoder's notifyLength; with the SINS guide method it is
     * subtracted from the pile H parameter.
     */
    private float offset = 0;

    /**
     * Plane-correction deltas passed to Convertor.BLHtoxyh for every fix; filled by
     * mouldThreshold.
     */
    public PointCorrect pointCorrect;   //矫正点坐标

    /**
     * The subject is created before the settings load so observers can bind at once, and
     * mouldThreshold runs here so pointCorrect and setting already exist when the encoder callback
     * first reads them.
     */
    public MouldComponent(){
        subject = new MouldSubject();

        //模块加载的时候获取阈值
        mouldThreshold();
    }

    @Override
    public void bindSubject(String tag, MouldObserver observer) {
        if (subject != null) {
            subject.addObserver(tag, observer);
        }
    }

    @Override
    public void unBindSubject(String tag) {
        if (subject != null) {
            subject.removeObserver(tag);
        }
    }

    @Override
    public void bindBoard() {
        // If the bus node or the board server is missing, binding does nothing and no board tracks
        // are cached.
        SsmNode ssm=CanBus.Instance().getSsm();
        if (ssm!=null){
           BoardServer board = (BoardServer) ssm.get("SSM_BOARD");
           if (board!=null){
               board.bindSubject("MouldComponent", new BoardTrackObserver() {
                   @Override
                   public void trackNotify(BoardTrack track) {
                       // A copy from track.clone() is kept rather than the passed instance.
                       boardTrack = track.clone();
                   }
               });
           }
        }
    }

    @Override
    public void bindInclination() {
        SsmNode ssmNode=CanBus.Instance().getSsm();
        if (ssmNode!=null){
            InclinationServer inclinationServer = (InclinationServer)ssmNode.get("SSM_INCLINATION");
            if (inclinationServer!=null){
                inclinationServer.bindSubject("MouldComponent", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float degreeX, float degreeY, float degreeZ, float vertical) {
                        MouldComponent.this.degreeX=degreeX;
                        MouldComponent.this.degreeY=degreeY;
                        MouldComponent.this.degreeZ=degreeZ;
                        MouldComponent.this.vertical=vertical;
                    }
                });
            }
        }
    }

    @Override
    public void bindEncoder() {
        SsmNode ssm=CanBus.Instance().getSsm();
        if (ssm!=null){
            EncoderServer encoderServer = (EncoderServer)ssm.get("SSM_ENCODER");
            if (encoderServer!=null){
                // Only one observer per server is registered here, under the fixed tag that
                // unBindEncoder later removes.
                encoderServer.bindSubject("MouldComponent", new EncoderObserver() {
                    @Override
                    public void NotifyPosition(double lat, double lng, double hgt, int quality, double heightAnomaly, int diffTime,int satenum) {
                        // Each fix gets a fresh MouldTrack seeded from the cached board track, so
                        // heading and other board fields come from the last board notification
                        // while the position comes from this encoder fix.
                        MouldTrack mouldTrack=new MouldTrack();
                        mouldTrack.clone(boardTrack);
                        // Fixes of any other quality produce no notification at all.
                        if(quality == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                            double angle=mouldTrack.getAngle();
                            double[] xyh=null;
                            AltSystemEnum altSystemEnum = ConfigUtil.getInstance().getGnssAltSystem();
                            // With the ALTITUDE height system the last argument is 0. Otherwise
                            // the height anomaly reported by the encoder is passed through.
                            if(altSystemEnum == AltSystemEnum.ALTITUDE){
                                xyh = Convertor.BLHtoxyh(lat, lng, hgt, pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), 0);
                            }else {
                                xyh = Convertor.BLHtoxyh(lat, lng, hgt, pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), heightAnomaly);
                            }

                            // Only serves as a holder for the converted x, y, h values.
                            BoardTrack boardPointXy = new BoardTrack(); //平面坐标
                            boardPointXy.setX1(xyh[0]);
                            boardPointXy.setY1(xyh[1]);
                            boardPointXy.setH1(xyh[2]);
                            if(setting.isOpenGuide()){
                                // An and Bn use (Y, X, H) order, so X and Y are swapped going in
                                // and swapped back when read from Bn.
                                double[] An = new double[]{boardPointXy.getY1(),boardPointXy.getX1(),boardPointXy.getH1()};
                                double[] PileParam = new double[]{setting.getGnssParamX(),setting.getGnssParamY(),setting.getGnssParamH()};
                                float degreeX = 0f;
                                float degreeY = 0f;
                                // For the SINS method both tilts are negated and the H parameter
                                // is lowered by the length offset, e.g. H 2.5 with offset 0.8
                                // gives 1.7; other methods leave both tilts 0, so only the heading
                                // rotates.
                                if(setting.getGuideMethod() == TransMethodEnum.SINS.getState()){
                                    degreeX = -1 * MouldComponent.this.degreeX;
                                    degreeY = -1 * MouldComponent.this.degreeY;
                                    PileParam[2] = PileParam[2] - offset;
                                }
                                // Rotation order is tilt X, tilt Y, then the heading angle from
                                // the board track.
                                double[] Rotate = new double[]{degreeX,degreeY,angle};
                                double[] Bn = SINS.An2Bn(An,PileParam,Rotate); //计算导向坐标
                                mouldTrack.setMouldX(Bn[1]);
                                mouldTrack.setMouldY(Bn[0]);
                                mouldTrack.setMouldH(Bn[2]);
                            }else {
                                // With guiding off, the corrected plane coordinates are reported
                                // unchanged.
                                mouldTrack.setMouldX(boardPointXy.getX1());
                                mouldTrack.setMouldY(boardPointXy.getY1());
                                mouldTrack.setMouldH(boardPointXy.getH1());
                            }

                            // These are the fields as last received, not the negated locals, which
                            // exist only inside the guide branch.
                            mouldTrack.setDegreeX(degreeX);
                            mouldTrack.setDegreeY(degreeY);
                            mouldTrack.setVerticality(vertical);
                            if(subject != null){subject.mouldTrackNotify(mouldTrack);}
                        }
                    }

                    @Override
                    public void notifyLength(float length) {
                        // Only stored; it affects the next RTK-fixed position, not any already
                        // sent.
                        offset = length;
                    }
                });
            }
        }
    }

    @Override
    public void unBindEncoder() {
        SsmNode ssm=CanBus.Instance().getSsm();
        if (ssm!=null){
            EncoderServer encoderServer = (EncoderServer)ssm.get("SSM_ENCODER");
            if (encoderServer!=null){
                encoderServer.unBindSubject("MouldComponent");
            }
        }
    }

    /**
     * 取消订阅
     */
    @Override
    public void unBindBoard() {
        // Besides the board subscription this also removes the inclination subscription, so a
        // separate unBindInclination call is not required afterwards.
        SsmNode ssm=CanBus.Instance().getSsm();
        if (ssm!=null){
            BoardServer board = (BoardServer) ssm.get("SSM_BOARD");
            if (board!=null){
                //取消板卡订阅
                board.unBindSubject("MouldComponent");
            }
            //取消导向倾角订阅
            InclinationServer inclinationServer = (InclinationServer)ssm.get("SSM_INCLINATION");
            if (inclinationServer!=null){
                inclinationServer.unBindSubject("MouldComponent");
            }
        }
    }

    /**
     * 取消倾角订阅
     */
    @Override
    public void unBindInclination() {
        SsmNode ssm=CanBus.Instance().getSsm();
        if (ssm!=null){
            //取消导向倾角订阅
            InclinationServer inclinationServer = (InclinationServer)ssm.get("SSM_INCLINATION");
            if (inclinationServer!=null){
                inclinationServer.unBindSubject("MouldComponent");
            }
        }
    }

    /**
     * 获取导向相关阈值
     */
    @Override
    public void mouldThreshold() {
        // Any exception during the reload is logged and ends it, leaving whatever values were set
        // before the failure in place.
        try {
            //获取矫正坐标
            if(pointCorrect==null){
                this.pointCorrect = new PointCorrect();
            }
            double Dlatx = ConfigUtil.getInstance().getGnssCorrectionX();
            double Dlty = ConfigUtil.getInstance().getGnssCorrectionY();
            double Dltz = ConfigUtil.getInstance().getGnssCorrectionZ();
            pointCorrect.setDlatX(Dlatx);
            pointCorrect.setDltaY(Dlty);
            pointCorrect.setDltaZ(Dltz);
            // Both objects are created together on the first call, and gnssModelSet is replaced by
            // the configured set just below anyway.
            if(setting==null){
                this.gnssModelSet = new GnssModelSet();
                this.setting = new GnssMountSetting();
            }
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleSet();
            boolean blnGuide = ConfigUtil.getInstance().getGnssMoudle();
            setting.setOpenGuide(blnGuide);//是否打开导向
            int guideMethod = gnssModelSet.getGnssModelMethod();
            setting.setGuideMethod(guideMethod);//设置导向计算方法
            // With guiding disabled the pile parameters are zeroed, so any later shift would use a
            // zero offset.
            if(blnGuide) {//启用导向
                setting.setGnssParamX(gnssModelSet.getGnssModelX());  //桩位参数X
                setting.setGnssParamY(gnssModelSet.getGnssModelY());  //桩位参数Y
                setting.setGnssParamH(gnssModelSet.getGnssModelH());  //桩位参数H
            }else{
                setting.setGnssParamX(0f);
                setting.setGnssParamY(0f);
                setting.setGnssParamH(0f);
            }

            //开启角度计算
            // parseBoolean gives false for null or for any text other than "true", ignoring case.
            boolean openAngle = Boolean.parseBoolean(ConfigUtil.getInstance().getBuseAngleModel());
            setting.setOpenAngle(openAngle);//是否开启角度计算
            CourseEnum courseEnum= ConfigUtil.getInstance().getCourseType();

            // A null course type throws here and is caught below, skipping the angle-offset
            // setting.
            setting.setCourseType(courseEnum.getType());//导向角计算补差值类型
            if(openAngle)  {
                // Float.parseFloat throws on null or non-numeric text; the exception is caught, so
                // the offset keeps its previous value.
                setting.setOffset(Float.parseFloat(ConfigUtil.getInstance().getAngleOffset()));
            }else{
                setting.setOffset(0f);
            }
        }catch (Exception e){
            LogToFile.e(TAG,"mouldThreshold fun:"+e.getMessage());
        }
    }
}
