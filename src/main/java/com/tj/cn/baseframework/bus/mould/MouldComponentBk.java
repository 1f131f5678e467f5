/*
 * Computes guide positions directly from board tracks and pushes them to MouldObserver listeners
 * through a MouldSubject. bindInclination caches the tilt angles. bindBoard's callback takes each
 * RTK-fixed track and, when guiding is on, shifts it by the pile parameters via SINS.An2Bn using
 * those tilts before notifying. All subscriptions use the tag "MouldComponentBk". No constructor
 * loads the settings, so mouldThreshold has to be called before the first board track arrives,
 * since the callback reads setting, which stays null until then.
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
import com.tj.cn.commonutils.track.base.module.GnssMountSetting;
import com.tj.cn.commonutils.utils.SINS;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.TransMethodEnum;

/**
 * 导向实现类  备份
 */
public class MouldComponentBk implements IMouldComponent {

    private static final String TAG = "MouldComponentBk";

    /**
     * Created at field initialisation, so bindSubject works immediately after construction.
     */
    private MouldSubject subject = new MouldSubject();
    private GnssModelSet gnssModelSet;
    /**
     * Null until mouldThreshold has run; the board callback depends on it.
     */
    private GnssMountSetting setting;

    /**
     * Tilt angles and verticality from the inclination callback; 0 until the first notification.
     */
    private float degreeX = 0;
    private float degreeY = 0;
    private float degreeZ = 0;
    private float vertical = 0;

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
        SsmNode ssm=CanBus.Instance().getSsm();
        if (ssm!=null){
           BoardServer board = (BoardServer) ssm.get("SSM_BOARD");
           if (board!=null){
               // Unlike an encoder-driven flow, position, heading and quality all come from this
               // one board track.
               board.bindSubject("MouldComponentBk", new BoardTrackObserver() {
                   @Override
                   public void trackNotify(BoardTrack track) {
                       MouldTrack mouldTrack=new MouldTrack();
                       // The quality check below reads the copied fields, so it tests the same
                       // values that get reported.
                       mouldTrack.clone(track);
                       if(mouldTrack.getGpsQualityInd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()){
                           if(setting.isOpenGuide()){
                               // Input and output arrays use (Y, X, H) order; the swap is undone
                               // when Bn is read into the track.
                               double[] An = new double[]{track.getY1(),track.getX1(),track.getH1()};
                               double[] PileParam = new double[]{setting.getGnssParamX(),setting.getGnssParamY(),setting.getGnssParamH()};
                               float degreeX = 0f;
                               float degreeY = 0f;
                               double angle=mouldTrack.getAngle();
                               // The SINS method negates both tilts; no length offset is applied
                               // to the H parameter here, and other methods leave the tilts 0 so
                               // only the heading rotates.
                               if(setting.getGuideMethod() == TransMethodEnum.SINS.getState()){
                                   degreeX = -1 * MouldComponentBk.this.degreeX;
                                   degreeY = -1 * MouldComponentBk.this.degreeY;
                               }
                               // Rotation order is tilt X, tilt Y, then the track's own heading
                               // angle.
                               double[] Rotate = new double[]{degreeX,degreeY,angle};
                               double[] Bn = SINS.An2Bn(An,PileParam,Rotate); //计算导向坐标
                               mouldTrack.setMouldX(Bn[1]);
                               mouldTrack.setMouldY(Bn[0]);
                               mouldTrack.setMouldH(Bn[2]);
                           }else {
                               // With guiding off, the track's own plane coordinates are reported
                               // as the guide position.
                               mouldTrack.setMouldX(mouldTrack.getX1());
                               mouldTrack.setMouldY(mouldTrack.getY1());
                               mouldTrack.setMouldH(mouldTrack.getH1());
                           }

                           // These are the fields as last received, not the negated locals, which
                           // exist only inside the guide branch.
                           mouldTrack.setDegreeX(degreeX);
                           mouldTrack.setDegreeY(degreeY);
                           mouldTrack.setVerticality(vertical);
                           if(subject != null){subject.mouldTrackNotify(mouldTrack);}
                       }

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
                inclinationServer.bindSubject("MouldComponentBk", new InclinationObserver() {
                    @Override
                    public void notifyAngle(float degreeX, float degreeY, float degreeZ, float vertical) {
                        MouldComponentBk.this.degreeX=degreeX;
                        MouldComponentBk.this.degreeY=degreeY;
                        MouldComponentBk.this.degreeZ=degreeZ;
                        MouldComponentBk.this.vertical=vertical;
                    }
                });
            }
        }
    }

    /**
     * 取消订阅
     */
    @Override
    public void unBindBoard() {
        SsmNode ssm=CanBus.Instance().getSsm();
        if (ssm!=null){
            // This also removes the inclination subscription, so unBindInclination is not needed
            // afterwards.
            BoardServer board = (BoardServer) ssm.get("SSM_BOARD");
            if (board!=null){
                //取消板卡订阅
                board.unBindSubject("MouldComponentBk");
            }
            //取消导向倾角订阅
            InclinationServer inclinationServer = (InclinationServer)ssm.get("SSM_INCLINATION");
            if (inclinationServer!=null){
                inclinationServer.unBindSubject("MouldComponentBk");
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
                inclinationServer.unBindSubject("MouldComponentBk");
            }
        }
    }

    @Override
    public void bindEncoder() {
        SsmNode ssm=CanBus.Instance().getSsm();
        if (ssm!=null){
            EncoderServer encoderServer = (EncoderServer)ssm.get("SSM_ENCODER");
            if (encoderServer!=null){
                encoderServer.bindSubject("MouldComponentBk", new EncoderObserver() {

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
                encoderServer.unBindSubject("MouldComponentBk");
            }
        }
    }

    /**
     * 获取导向相关阈值
     */
    @Override
    public void mouldThreshold() {
        // Any exception during the reload is logged and ends it, leaving earlier-set values in
        // place.
        try {
            // Both objects are created together on the first call; gnssModelSet is then replaced
            // by the configured set.
            if(setting==null){
                this.gnssModelSet = new GnssModelSet();
                this.setting = new GnssMountSetting();
            }
            gnssModelSet = ConfigUtil.getInstance().getGnssMoudleSet();
            boolean blnGuide = ConfigUtil.getInstance().getGnssMoudle();
            setting.setOpenGuide(blnGuide);//是否打开导向
            int guideMethod=gnssModelSet.getGnssModelMethod();
            // The transform mode is stored in setting and also decides below whether the H
            // parameter is used.
            int guideTrans = gnssModelSet.getGnssModelTrans();
            setting.setGuideMethod(guideMethod);//设置导向计算方法
            setting.setGuideTrans(guideTrans);
            if(blnGuide) {//启用导向
                setting.setGnssParamX(gnssModelSet.getGnssModelX());  //桩位参数X
                setting.setGnssParamY(gnssModelSet.getGnssModelY());  //桩位参数Y
                // A transform mode of 0 forces the H parameter to 0 even with guiding on, e.g. a
                // configured H of 2.5 becomes 0.
                if(guideTrans == 0){
                    setting.setGnssParamH(0f);
                }else {
                    setting.setGnssParamH(gnssModelSet.getGnssModelH());  //桩位参数H
                }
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

            // A null course type throws here and is caught below, so the angle offset is not
            // updated.
            setting.setCourseType(courseEnum.getType());//导向角计算补差值类型
            if(openAngle)  {
                // Float.parseFloat throws on null or non-numeric text; it is caught, so the offset
                // keeps its previous value.
                setting.setOffset(Float.parseFloat(ConfigUtil.getInstance().getAngleOffset()));
            }else{
                setting.setOffset(0f);
            }
        }catch (Exception e){
            LogToFile.e(TAG,"mouldThreshold fun:"+e.getMessage());
        }
    }
}
