/*
 * Drives the pile guidance screen. It shows live position offsets, verticality and drilling
 * readings for the selected pile, and it starts and finishes recording a pile. Strategy-observer
 * callbacks, map taps and list choices are turned into Message codes for mHandler, which changes
 * currentPile and the views on the thread that created the handler. Starting runs checkSetting →
 * StartTask (database lookups, then WorkShop creation in startWork). Finishing runs checkFinsih →
 * FinshWorkTask (report upload, stopWork, reset). The isWork flag, currentPile, trackData and the
 * workmodel button state are shared by these paths, and pile selection is refused while isWork is
 * set.
 */
package com.fenrania.jimi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespPile4RidBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.trans.TransServer;
import com.tj.cn.baseframework.bus.sensor.expand.upload.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.bus.strategy.StrategyObserve;
import com.tj.cn.baseframework.bus.strategy.StrategySource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.bus.track.map.Size;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.track.base.module.Point3D;
import com.tj.cn.commonutils.utils.AngleUtils;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileOpenStateEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.app.BaseApp;
import com.fenrania.jimi.ui.dialog.DialogMenu;
import com.fenrania.jimi.ui.dialog.DialogPileList;
import com.fenrania.jimi.ui.dialog.DialogTip;
import com.fenrania.jimi.ui.view.DialogUtils;
import com.fenrania.jimi.ui.view.chart.AngleSensorView;
import com.fenrania.jimi.ui.view.chart.PointGuideView;
import com.fenrania.jimi.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class GuideActivity_H extends TitledActivity implements View.OnClickListener, MapViewCallBack {
    private static final String TAG = "GuideActivity_H";

    /**
     * Message.what codes for mHandler. Each code selects one branch of handleMessage, so a new
     * code needs a new case there, or it falls to default and is dropped.
     */
    private static final int SHOWWARN = 1;
    private static final int SELECT_PILE = 2;
    private static final int WORKING = 3;
    private static final int GUIDE = 4;
    private static final int START_PILE = 5;
    private static final int FINISH_PILE = 6;

    /**
     * Bundle keys for the WORKING message. The writer in msgCallback.working and the reader in
     * handleMessage must use the same key and type; for example, DRILLDEPTH carries
     * getDrillingDepth as a float and ISUP carries an int.
     */
    private static final String VERTICAL = "Vertical";
    private static final String DROPHEIGHT = "DropHeight";
    private static final String DRILLDEPTH = "DrillDepth";
    private static final String ELECTRIC = "Electric";
    private static final String PERFUSIONV = "PerfusionV";
    private static final String DIRLLINGSPEED = "DrillingSpeed";
    private static final String ISUP = "IsUp";
    private static final String REAMINGELEVATION = "REAMINGELEVATION";

    /**
     * Keys for Parcelable payloads. BUNDLE_PARAMS_PILE carries a PilePointModel, or null to clear
     * the selection. TRACKDATA carries the MouldTrack of a GUIDE message.
     */
    private final String BUNDLE_PARAMS_PILE = "PileModel";
    private final String TRACKDATA = "TrackData";

    /**
     * Copies of the persisted night and display flags, read in onCreate. The toggle dialogs in
     * onClick build their prompt from these copies and save the negated value back to ConfigUtil.
     */
    private boolean isNight = false;
    private boolean isHorizontion = false;

    /**
     * Clone of the pile last handled by FinshWorkTask. LoadPileList passes it to
     * DialogPileList.setPosition, and it is null until a first pile has been finished.
     */
    private PilePointModel alreadyPile = null;


    //视图
    private Button llStrategy, mBtnScreen, mBtnNight, mBtnPlusZoom, mBtnMinusZoom, mBtnLocationZoom, mBtnStart, mBtnMenu, mBtnPileList;
    private TextView mTvPileName;
    private TextView mTvPiledCount;
    private TextView mTvZoneName;
    private PointGuideView mNavigationView;
    private AngleSensorView mVerticalityView;
    private TextView mTvDropHeight, mTvDropHeightTitle, mTvVertical, mTvVerticalleft, mTvVerticalqian, mTvDrillDepth,
            mTvDrillDepthTitle, mTvFront, mTvLeft, mTvDesignLength, mTvSpeed, mTv_reaming, mTv_perfusionV, mTvIsUp, mTv_pressure,
            mTvPileDelevation, mTvDrillElevation, mTvPileDelevationTitle, mTvDrillElevationTitle, mTv_sprayamount;


    private LinearLayout llSimulation;

    private MapView mapView;
    private IDataSource dataSource;

    //主要数据

    private AtomicBoolean isWork = new AtomicBoolean(false);

    /**
     * currentPile is the pile whose guidance is shown and which FinshWorkTask reports on. It is
     * reassigned in updateCurrentPile, in the FINISH_PILE branch and in
     * FinshWorkTask.onPostExecute. isWork, declared above, is set in checkSetting and cleared when
     * StartTask fails or a finish ends; while it is true, map, list and refresh selections are
     * refused.
     */
    private PilePointModel currentPile;

    /**
     * Decides what the start button does in onClick, and its title is the button text. Manual mode
     * goes START → STOP → START. Auto mode switches between UNSIGN and SIGNED while a pile is
     * being recorded.
     */
    private WORKMODEL workmodel;

    /**
     * Today's record count shown in mTvPiledCount. DailyStatisticsTask sets it on a worker thread
     * and FinshWorkTask increments it on the UI thread, hence the atomic type.
     */
    private AtomicInteger count = new AtomicInteger(0);

    /**
     * Time of the last WORKING message sent. msgCallback.working drops readings that arrive within
     * 1000 ms of it. It starts at construction time, so readings in the first second after the
     * activity is created are dropped too.
     */
    private long recvRTransduer = System.currentTimeMillis();

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The night and display flags are read before setContentView. initView must run before
        // bind, because bind hands mapView's map to the track component. It must also run before
        // initMenu, which writes into mBtnStart.
        super.onCreate(savedInstanceState);
        isNight = ConfigUtil.getInstance().getNight();
        isHorizontion = ConfigUtil.getInstance().getDisplay();
        setContentView(R.layout.activity_guide_horizontial);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);
        initView();
        bind();
        initMenu();
        dailyStatistics();
        // bindBoard runs last, after bind has registered the strategy and subscribed msgCallback.
        StrategyNode node = CanBus.Instance().getStrategy();
        if (node != null) {
            node.getStrategy().bindBoard();
        }
    }


    /**
     * 数据初始化
     */

    private void dailyStatistics() {
        // The count query runs on a worker thread behind a progress HUD. A failure to build or
        // start the task is only logged, and mTvPiledCount keeps its old text.
        try {
            KProgressHUD hud = new KProgressHUD(this);
            hud.setLabel("加载中...");
            new DailyStatisticsTask(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    /**
     * 按当前策略初始化工作按钮
     */
    private void initMenu() {
        // Manual mode starts at START, so the first press begins recording. In auto mode the
        // button's cases only reach checkSign and checkUnSign, and recording is started by the
        // START_PILE message that openWork posts.
        boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
        if (isAutoPiling) {
            workmodel = WORKMODEL.UNSIGN;
        } else {
            workmodel = WORKMODEL.START;
        }
        mBtnStart.setText(workmodel.title);
    }


    /**
     * The WorkShop handed to the process node. startWork replaces it on every start, and
     * FinshWorkTask reads it back from the process node before building the report.
     */
    public WorkShop workShop;

    /**
     * Registers the strategy that matches the saved auto flag, subscribes msgCallback under TAG
     * (unBind removes it by the same key) and gives the track component this screen's map. Unlike
     * unBind it has no null checks, so the strategy and track nodes must exist when onCreate runs.
     */
    private void bind() {
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        StrategySource strategySource = strategyNode.getStrategy();
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        if (isAuto) {
            strategyNode.registerAuto();
        } else {
            strategyNode.registeManual();
        }
        strategySource.bindObserver(TAG, msgCallback);
        TrackNode trackNode = CanBus.Instance().getTrack();
        TrackComponent component = trackNode.getComponent();
        component.bindMap(mapView.getMap());
    }

    /**
     * Removes the subscriptions keyed by TAG from the SSM node and from the strategy source, each
     * step guarded against a missing node. It is called from onDestroy before the process exits.
     */
    private void unBind() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            node.unBindSubject(TAG);
        }
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        if (strategyNode != null) {
            StrategySource strategySource = strategyNode.getStrategy();
            if (strategySource != null) {
                strategySource.unBindObserver(TAG);
            }
        }

    }

    private UploadServer uploadServer;

    /**
     * 视图初始化
     */
    private void initView() {
        mTvDrillElevation = (TextView) findViewById(R.id.tv_drillElevation_guide);
        mTvDrillElevationTitle = (TextView) findViewById(R.id.tv_drillElevationTitle_guide);
        mTvPiledCount = (TextView) findViewById(R.id.tv_piledcount_guide);
        llSimulation = (LinearLayout) findViewById(R.id.ll_simulation_guide);
        mapView = (MapView) findViewById(R.id.cfgmap_guide);
        // Looked up once by the "SSM_UPLOAD" key. StartTask and RefreshRegion do their own lookups
        // under the same key rather than reading this field.
        if (uploadServer == null) {
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        }
        // The map's measured size is only known after layout. The listener therefore resizes the
        // map on the first global layout and then removes itself; without the removal, every later
        // layout pass would resize it again. removeOnGlobalLayoutListener needs API 16, which is
        // why the version check is there.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int w = mapView.getMeasuredWidth();
                    int h = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + w + "   H:" + h);
                    mapView.getMap().reSize(new Size(w, h));
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mapView.getMap().setDataSource(dataSource);
        mapView.setCallBack(this);
        //策略切换
        llStrategy = (Button) findViewById(R.id.ll_strategy_guide_h);
        mBtnScreen = (Button) findViewById(R.id.btn_screen_guide);
        mBtnNight = (Button) findViewById(R.id.btn_night_guide);
        mBtnPlusZoom = (Button) findViewById(R.id.btn_pluszoom_guide);
        mBtnMinusZoom = (Button) findViewById(R.id.btn_minuszoom_guide);
        mBtnLocationZoom = (Button) findViewById(R.id.btn_locationzoom_guide);
        mBtnStart = (Button) findViewById(R.id.btn_startpiling_guide);
        mBtnMenu = (Button) findViewById(R.id.btn_menu_guide);

        mBtnPileList = (Button) findViewById(R.id.btn_pilelist_guide);
        mTvPileName = (TextView) findViewById(R.id.tv_pilename_guide);
        // Tapping the pile name switches the simulation panel between VISIBLE and GONE.
        mTvPileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llSimulation.getVisibility() == View.VISIBLE) {
                    llSimulation.setVisibility(View.GONE);
                } else {
                    llSimulation.setVisibility(View.VISIBLE);
                }
            }
        });
        mTvZoneName = (TextView) findViewById(R.id.tv_zoneName_guide);
        mNavigationView = (PointGuideView) findViewById(R.id.navigation_guide);
        mVerticalityView = (AngleSensorView) findViewById(R.id.verticality_guide);
        mTvLeft = (TextView) findViewById(R.id.tv_left_guide);
        mTvFront = (TextView) findViewById(R.id.tv_front_guide);
        mTvDropHeight = (TextView) findViewById(R.id.tv_dropHeight_guide);
        mTvDropHeightTitle = (TextView) findViewById(R.id.tv_dropHeightTitle_guide);
        mTvVertical = (TextView) findViewById(R.id.tv_vertical_guide);
        mTvVerticalleft = (TextView) findViewById(R.id.tv_vertical_left);
        mTvVerticalqian = (TextView) findViewById(R.id.tv_vertical_qian);
        mTvDrillDepthTitle = (TextView) findViewById(R.id.tv_drillDepthTitle_guide);
        mTvSpeed = (TextView) findViewById(R.id.tv_speet_guide);
        mTvDrillDepth = (TextView) findViewById(R.id.tv_drillDepth_guide);
        mTv_reaming = (TextView) findViewById(R.id.tv_reaming_guide);
        mTvDesignLength = (TextView) findViewById(R.id.tv_designlength_guide);
        mTv_perfusionV = (TextView) findViewById(R.id.tv_perfusionv_guide);
        mTvIsUp = (TextView) findViewById(R.id.tv_isUp_guide);
        mTv_pressure = (TextView) findViewById(R.id.tv_pressure_guide);
        mTvPileDelevation = (TextView) findViewById(R.id.tv_reamingelevation);
        mTvPileDelevationTitle = (TextView) findViewById(R.id.tv_reamingelevation_tilte);
        mTvPileDelevationTitle.setText("桩底标高：");
        mTvDropHeightTitle.setText("入土深度：");
        mTvDrillDepthTitle.setText("成孔深度：");
        mTvDrillElevationTitle.setText("钻尖标高：");
        mTv_sprayamount = (TextView) findViewById(R.id.tv_sprayamount);
        // These views share this activity's onClick, which dispatches on the view id.
        llStrategy.setOnClickListener(this);
        mNavigationView.setOnClickListener(this);
        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnPileList.setOnClickListener(this);
        button55 = (Button) findViewById(R.id.button55);
        button55.setOnClickListener(this);
        button66 = (Button) findViewById(R.id.button66);
        button66.setOnClickListener(this);
        button11 = (Button) findViewById(R.id.button11);
        button22 = (Button) findViewById(R.id.button22);
        button33 = (Button) findViewById(R.id.button33);
        button44 = (Button) findViewById(R.id.button44);
        button11.setOnClickListener(this);
        button22.setOnClickListener(this);
        button33.setOnClickListener(this);
        button44.setOnClickListener(this);
    }

    private Button button11, button22, button33, button44, button55, button66;

    /**
     * 开始
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void startWork(PilePointModel pile, int order, double infectX, double infectY, float depth, float offsetZ, int strategy) {
        try {
            // order, depth and offsetZ are the values StartTask read from the newest process
            // record, and they are all zero on a first start, so the WorkShop continues from them.
            // strategy is the encoder mode code 0–3 chosen in StartTask. Errors are only logged,
            // so StartTask still reports success.
            workShop = new WorkShop(pile, order, infectX, infectY, depth, offsetZ, strategy);
            CanBus.Instance().getProcess().bindDataSource(workShop, null);
        } catch (Exception ex) {
            Log.e(TAG, "startWork Exception:" + ex.getMessage());
        }
    }

    private void stopWork() {
        try {
            // Detaches the WorkShop from the process node. FinshWorkTask calls this in
            // onPostExecute, after the report has been built in the background from the
            // still-bound WorkShop.
            CanBus.Instance().getProcess().unBindDataSource(null);
        } catch (Exception ex) {
            Log.e(TAG, "stopWork:" + ex.getMessage());
        }
    }

    /**
     * Observer given to the strategy source. Each callback only packs its argument into a Bundle
     * and posts a message, so every view or state change happens in mHandler. openWork and
     * closeWork return true as soon as the message is posted, before any work starts or finishes.
     */
    private StrategyObserve msgCallback = new StrategyObserve() {
        @Override
        public boolean openWork(PilePointModel pile) {
            Message message = new Message();
            message.what = START_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public boolean closeWork(PilePointModel pile) {
            Message message = new Message();
            message.what = FINISH_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, pile);
            message.obj = bundle;
            mHandler.sendMessage(message);
            return true;
        }

        @Override
        public void isHaveWorking(MouldTrack track) {
            Message message = new Message();
            message.what = GUIDE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(TRACKDATA, track);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void working(PilingProcessModel piling) {
            // A reading is forwarded at most about once a second. Readings in between are
            // discarded, not queued, so the panel shows sampled values rather than every reading.
            if ((System.currentTimeMillis() - recvRTransduer) > 1000) {
                Message message = Message.obtain();
                message.what = WORKING;
                Bundle bundle = new Bundle();
                bundle.putFloat(VERTICAL, piling.getVerticality());
                bundle.putFloat(DROPHEIGHT, piling.getOffsetZ());
                bundle.putFloat(DRILLDEPTH, piling.getDrillingDepth());
                bundle.putFloat(ELECTRIC, piling.getElectric());
                bundle.putFloat(PERFUSIONV, piling.getPerfusionV());
                bundle.putFloat(DIRLLINGSPEED, piling.getDrillingSpeed());
                bundle.putInt(ISUP, piling.getIsUp());
                bundle.putFloat(REAMINGELEVATION, piling.getCurrentH());
                message.obj = bundle;
                mHandler.sendMessage(message);
                // The timestamp is taken after sending, so the next one-second window starts here.
                recvRTransduer = System.currentTimeMillis();
            }
        }

        @Override
        public void selected(PilePointModel model) {
            Message message = new Message();
            message.what = SELECT_PILE;
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }

        @Override
        public void rotaryCar(double angle) {

        }

    };


    /**
     * 地图点击桩点回调
     */
    @Override
    public void selected(PilePointModel model) {
        // Map taps are refused with a toast while recording. A non-null pile is posted only if its
        // UUID differs from currentPile's and it is not FINISH, so tapping the selected pile or a
        // finished pile does nothing. A null model clears the selection, but a message is posted
        // only when something is selected.
        if (isWork.get()) {
            ToastUtil.showMsg("请先停止当前作业");
        } else if (model != null) {
            if (currentPile == null || !model.getUUID().equals(currentPile.getUUID())) {
                if (model.getIsFinish() != PileFinishStateEnum.FINISH.getMode()) {
                    Message message = new Message();
                    message.what = SELECT_PILE;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(BUNDLE_PARAMS_PILE, model);
                    message.obj = bundle;
                    mHandler.sendMessage(message);
                }
            }
        } else {
            if (currentPile != null) {
                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, null);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Last track accepted by displayNavigation, so it only ever holds RTK-fixed positions.
     * checkSetting, StartTask and the pile-list refresh use it as the machine position, and they
     * treat null as having no satellite position.
     */
    private MouldTrack trackData = null;

    /**
     * 实时更新导航信息
     */
    private void displayNavigation(MouldTrack event) {
        // Events whose quality is not RTK fixed are ignored entirely, so the views and trackData
        // keep the previous RTK-fixed position.
        if (event != null && event.getGpsQualityInd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
            trackData = event;
            mVerticalityView.setData(trackData.getDegreeX(), trackData.getDegreeY(), trackData.getVerticality());
            mTvVertical.setText(DecimalConvert.numberFormat(trackData.getVerticality(), "0.00") + "%");
            setVertical(trackData.getDegreeX(), trackData.getDegreeY());
            if (currentPile != null) {
                // Offsets are design minus current position: front on the X axis and right on the
                // Y axis. For example, design (100.50, 200.00) and mould (100.20, 200.10) give
                // front 0.30 and right -0.10, before rotation by the machine angle.
                double front = (currentPile.getDesignX() - event.getMouldX());
                double right = (currentPile.getDesignY() - event.getMouldY());
                float angle = (float) event.getAngle();
                // The vector is passed as {right, front}, and the result is read back the same
                // way: dst[0] as right and dst[1] as front. The navigation view takes them in the
                // order (front, right). A null result leaves the previous guidance on screen.
                double[] dst = AngleUtils.rotationMatrix2D(new double[]{right, front}, angle, 1);
                if (dst != null) {
                    mNavigationView.setData((float) dst[1], (float) dst[0]);
                    judgeLeftFront(dst[0], dst[1]);
                }
            }
        }
    }

    /**
     * Each axis gets a direction label from its sign: positive x is left, negative x right,
     * positive y front, negative y back. Zero shows just the value. The magnitude is formatted
     * with one decimal, so x = -1.26 shows the right label with about 1.3.
     */
    private void setVertical(float x, float y) {
        if (x == 0) {
            mTvVerticalleft.setText(DecimalConvert.numberFormat(Math.abs(x), "0.0"));
        }
        if (y == 0) {
            mTvVerticalqian.setText(DecimalConvert.numberFormat(Math.abs(y), "0.0"));
        }
        if (x > 0) {
            mTvVerticalleft.setText("左 " + DecimalConvert.numberFormat(Math.abs(x), "0.0"));
        }
        if (x < 0) {
            mTvVerticalleft.setText("右 " + DecimalConvert.numberFormat(Math.abs(x), "0.0"));
        }
        if (y > 0) {
            mTvVerticalqian.setText("前 " + DecimalConvert.numberFormat(Math.abs(y), "0.0"));
        }
        if (y < 0) {
            mTvVerticalqian.setText("后 " + DecimalConvert.numberFormat(Math.abs(y), "0.0"));
        }
    }

    //偏差调整
    private void judgeLeftFront(double right, double front) {
        // Offsets in metres are shown as whole centimetres, and zero counts as right or front. For
        // example, right = -0.123 gives the left arrow with 12.3 formatted by pattern "0", and
        // front = 0.3 gives the forward arrow with 30.
        StringBuilder rightGuide = new StringBuilder();
        if (right >= 0) {
            rightGuide.append("向右➡ ");
            rightGuide.append(DecimalConvert.numberFormat(Math.abs(right) * 100, "0"));
            rightGuide.append("cm");
            mTvLeft.setText(rightGuide.toString());
        } else {
            rightGuide.append("向左⬅ ");
            rightGuide.append(DecimalConvert.numberFormat(Math.abs(right) * 100, "0"));
            rightGuide.append("cm");
            mTvLeft.setText(rightGuide.toString());
        }
        StringBuilder frontGuide = new StringBuilder();
        if (front >= 0) {
            frontGuide.append("向前⬆ ");
            frontGuide.append(DecimalConvert.numberFormat(Math.abs(front) * 100, "0"));
            frontGuide.append("cm");
            mTvFront.setText(frontGuide.toString());
        } else {
            frontGuide.append("向后⬇ ");
            frontGuide.append(DecimalConvert.numberFormat(Math.abs(front) * 100, "0"));
            frontGuide.append("cm");
            mTvFront.setText(frontGuide.toString());
        }
    }


    /**
     * Entry point for starting work. It is reached from the start button in START mode and from
     * openWork through START_PILE. With the auto-car setting on, a recent RTK position must exist
     * and lie within the Distance2 setting of the design point; otherwise an error dialog is shown
     * instead.
     */
    public void checkSetting(PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("请选择桩点");
        } else {
            boolean isError = false;
            String msg = "开始记录";
            boolean isAutoPiling = Boolean.parseBoolean(ConfigUtil.getInstance().getAutoCar());
            if (isAutoPiling) {
                if (trackData != null) {
                    double currentX = trackData.getMouldX();
                    double currentY = trackData.getMouldY();

                    double designX = model.getDesignX();
                    double designY = model.getDesignY();

                    double dx = Math.abs(currentX - designX);
                    double dy = Math.abs(currentY - designY);

                    // Plain Euclidean distance in map units. For example, current (100.0, 200.0)
                    // and design (100.3, 200.4) give dx 0.3, dy 0.4 and dis 0.5, which is refused
                    // when the limit is 0.4.
                    double dis = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

                    // The setting text is parsed on every check. Float.parseFloat throws
                    // NumberFormatException for non-numeric text, and nothing in this method
                    // catches it.
                    float maxDistance = Float.parseFloat(ConfigUtil.getInstance().getDistance2());
                    if (dis > maxDistance) {
                        msg = "距离过远 禁止打桩";
                        isError = true;
                    }
                } else {
                    msg = "当前无卫星 禁止打桩";
                    isError = true;
                }
            }

            // isWork is set before the asynchronous start, so new selections are blocked while
            // StartTask is still running. StartTask sets it again from its result.
            if (!isError) {
                isWork.set(true);
                // With auto download on, the pile's site, area, zone name and interval are saved
                // as the current ones before StartTask runs. This order matters because StartTask
                // finds the zone by SysOperator.getSiteIntervalId(). An empty zone name is stored
                // as "".
                if (SysOperator.isAutoDownload) {
                    SysOperator.setSiteId(model.getSiteId());
                    SysOperator.setAreaId(model.getAreaId());
                    SysOperator.setSectName(CharUtils.isEmpty(model.getPilingZoneName()) ? "" : model.getPilingZoneName());
                    SysOperator.setSiteIntervalId(model.getSiteIntervalId());
                    SysOperator.saveConfig();
                }
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("初始化中...");
                StartTask task = new StartTask(hud);
                task.execute(model);
            } else {
                // Refusal dialog with only a confirm button. Confirm, cancel, an outside touch and
                // the back key all just dismiss it, and isWork stays false.
                DialogTip alert = new DialogTip();
                alert.setTitle("异常信息");
                alert.setMessage(msg);
                alert.setIsShowConfirm(View.VISIBLE);
                alert.setIsShowCancel(View.GONE);
                alert.setCanceledOnTouchOutSide(true);
                alert.setCanceledBackKey(true);
                alert.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object result) {
                        alert.dismiss();
                    }

                    @Override
                    public void cancel() {
                        alert.dismiss();
                    }
                });
                alert.show();
            }
        }
    }


    /**
     * Starts FinshWorkTask with strategy false, so the mode is not switched afterwards. The model
     * is only checked for null; the task itself reports on currentPile.
     */
    public void checkFinsih(PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            //上传
            KProgressHUD dialogHud = new KProgressHUD(this);
            dialogHud.setLabel("上传中...");
            FinshWorkTask task = new FinshWorkTask(dialogHud, false);
            task.execute();
        }
    }


    /**
     * Builds and hands over the pile report in the background. Then, on the UI thread, it detaches
     * the WorkShop, clears the selection and resets the button. With strategy true it also flips
     * the auto/manual mode after finishing, which is how the mode switch ends a running pile
     * first.
     */
    class FinshWorkTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        private boolean strategy;

        FinshWorkTask(KProgressHUD hud, boolean strategy) {
            this.hud = hud;
            this.strategy = strategy;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected Boolean doInBackground(Void... voids) {
            // true means the pile was handled: reset because it was barely drilled, skipped
            // because it is marked, or passed to the IoT upload. No WorkShop, or any exception
            // (including a null currentPile at the clone), yields false.
            boolean result = false;
            try {

                workShop = CanBus.Instance().getProcess().getWorkShop();
                if (workShop != null) {
                    // The report and the database reset below are applied to this clone, and
                    // onPostExecute later reads currentPile itself.
                    PilePointModel pilePoint = currentPile.clone();
                    //获取上传报告
                        ReportModel reportModel = workShop.getReport(pilePoint);
                        //查看当前打桩深度, 小于1 的不进行提交
                        if (reportModel.getPileDrillDepth() < 1) {
                            // A drill depth under 1 counts as not worked. The pile is written back
                            // by UUID as first-time and unfinished, with its actual position, top
                            // height and material cleared, so a later start takes the first-start
                            // branch again.
                            Log.d(TAG, "经过桩点未打");
                            PilePointDao pileDao = new PilePointDaoImpl();
                            pilePoint.setIsFirst(PileOpenStateEnum.ISFIRST.getMode());
                            pilePoint.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                            pilePoint.setInfactX(0);
                            pilePoint.setInfactY(0);
                            pilePoint.setInfactH(0);
                            pilePoint.setTopHeight(0);
                            pilePoint.setMaterial(null);
                            SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                                    .selection("UUID = ?", new String[]{pilePoint.getUUID()})
                                    .build();
                            pileDao.update(pileSql, new UpdateCallback() {
                                @Override
                                public ContentValues updateReal(int position) {
                                    return pilePoint.getContentValues();
                                }
                            });
                            result = true;
                        } else {
                            // A pile marked with SIGN is not uploaded, but the task still reports
                            // success.
                            if (currentPile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {//标记异常
                                Log.d(TAG, "异常点");
                                result = true;
                            } else {
                                // The people and phone fields are filled from the logged-in user
                                // name, and the report is handed to uploadResult together with the
                                // pile flagged UNFIRST.
                                reportModel.setHolePeople(SysOperator.getUserName());
                                reportModel.setPilePeople(SysOperator.getUserName());
                                reportModel.setStatus("0");
                                reportModel.setGeoCondition("");
                                reportModel.setConclusion("");
                                reportModel.setHolePhone(SysOperator.getUserName());
                                reportModel.setPilePhone("");
                                reportModel.setPileDiameter(pilePoint.getPileDiameter());
                                reportModel.setCooileTop(pilePoint.getCooileTop());
                                reportModel.setTopHeight(pilePoint.getTopHeight());
                                pilePoint.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                                CanBus.Instance().getIot().getIotComponent().uploadResult(reportModel, pilePoint, null);
                                 result = true;
                            }
                        }
                }
            } catch (Exception ex) {
                LogToFile.e(TAG, "FinishWorkTask:" + ex.getMessage());
            }
            return result;
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected void onPostExecute(Boolean success) {
            // stopWork runs whatever the result was. On success the zone is reloaded and the shown
            // count is increased. currentPile is cloned into alreadyPile before being cleared. If
            // any step throws, the finally block still clears isWork, resets the button, dismisses
            // the HUD and reloads today's count.
            try {
                stopWork();
                if (success) {

                    ToastUtil.showMsg("已加入上传队列");

                    //通知数据源刷新
                    String siteIntervalId = SysOperator.getSiteIntervalId();
                    // Reloads the current zone's data, so the pile's new state shows on the map
                    // and in the lists.
                    CanBus.Instance().getStrategy().getDataSource().asynLoadData(siteIntervalId);
                    // This increment shows at once. dailyStatistics in the finally block then
                    // replaces it with the count read from the database.
                    mTvPiledCount.setText(String.valueOf(count.incrementAndGet()));
                }
                 alreadyPile = currentPile.clone();
                currentPile = null;
                isWork.set(false);
                updateCurrentPile(null);
            } catch (Exception ex) {
                LogToFile.e(TAG, "Stop Exception:" + ex.getMessage());
            } finally {
                isWork.set(false);
                // The mode is switched after stopWork and before initMenu, so initMenu picks the
                // button state for the new mode.
                if (strategy) {
                    changeStrategy();
                }
                initMenu();
                DialogUtils.dimissDialog(hud);
                dailyStatistics();
            }
        }
    }

    /**
     * 今日统计task
     */
    @SuppressLint("StaticFieldLeak")
    class DailyStatisticsTask extends AsyncTask<Void, Integer, Boolean> {

        private KProgressHUD hud;

        DailyStatisticsTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean result = false;
            try {
                Thread.sleep(500);
                //今日统计
                ResultDao dao = new ResultDaoImpl();
                // Day bounds are taken from NTP time in the Asia/Shanghai zone, not from the
                // device clock or its zone.
                long currentTime = NTP.currentTimeMillis();
                TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                Calendar calendar = Calendar.getInstance(timeZone);
                calendar.setTimeInMillis(currentTime);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Setting day + 1 relies on Calendar's default lenient rollover; for example, 31
                // January becomes 1 February 00:00. BETWEEN includes both ends, so a record
                // stamped exactly at the next midnight is counted too.
                calendar.set(year, month, day, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long startOfDayTimestamp = calendar.getTimeInMillis();
                calendar.set(year, month, day + 1, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                long endOfDayTimestamp = calendar.getTimeInMillis();

                // SinksTime is compared with the two millisecond timestamps, which are bound as
                // strings.
                SqlParam countSql = new SqlParam.Builder(ResultModel.class)
                        .selection("SinksTime BETWEEN ? AND ?",
                                new String[]{String.valueOf(startOfDayTimestamp), String.valueOf(endOfDayTimestamp)})
                        .build();
                // The AtomicInteger is written here on the worker thread and read on the UI thread
                // in onPostExecute and in FinshWorkTask.
                count.set(dao.queryCount(countSql));
                result = true;
            } catch (Exception e) {
                result = false;
                Log.e(TAG, "dailyConfig Exception:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                ToastUtil.showMsg("初始化成功");
            } else {
                ToastUtil.showMsg("初始化失败");
            }
            // The count is written after a failure too, showing whatever value it held before.
            mTvPiledCount.setText(String.valueOf(count.get()));
            DialogUtils.dimissDialog(hud);
        }
    }


    /**
     * Checks the current piling zone, prepares the pile's start state in the database, picks the
     * encoder strategy and creates the WorkShop, all off the UI thread. onPostExecute sets isWork
     * from the result and switches the start button. msg holds the reason shown for a false
     * result.
     */
    @SuppressLint("StaticFieldLeak")
    class StartTask extends AsyncTask<PilePointModel, Void, Boolean> {
        private String msg;
        private PilePointModel pile;

        /**
         * order, depth and offsetZ start at zero and are overwritten only on the resume branch,
         * from the newest process record.
         */
        private int order = 0;
        private float depth = 0;
        private float offsetZ = 0;
        private float pressure = 0;
        /**
         * Set inside the zone query callback; it is true when the zone's type is network.
         */
        private boolean isNeedUpload = false;

        private KProgressHUD dialog;

        StartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.showDialog(dialog);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.N)
        protected Boolean doInBackground(PilePointModel... params) {
            boolean result = false;
            try {
                pile = params[0];
                // An empty interval id means there is no current zone, and the task fails with
                // that message.
                String siteIntervalId = SysOperator.getSiteIntervalId();//当前桩区
                if (CharUtils.isEmpty(siteIntervalId)) {
                    result = false;
                    msg = "当前无桩区信息";
                } else {
                    PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                    SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class)
                            .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                            .build();
                    // Counting first means an unknown interval id fails with a message, instead of
                    // going on with isNeedUpload at its default of false.
                    if (pilingZoneDao.queryCount(pilingZoneSql) == 0) {
                        result = false;
                        msg = "无当前桩区记录";
                    } else {
                        // The check below reads isNeedUpload right after this call, so it depends
                        // on query having run queryReal before it returns.
                        pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                            @Override
                            protected void queryReal(Cursor cursor) {
                                PilingZoneModel model = new PilingZoneModel();
                                model.fromDdCursor(cursor);
                                isNeedUpload = (model.getType() == PilingZoneTypeEnum.network.type);
                            }

                            @Override
                            protected void queryEmptyReal(String info) {

                            }
                        });
                        //如果需要通知后台,代表是网格桩点,需要检测一下状态
                        if (isNeedUpload) {
                            // Network zones need a logged-in user (a non-empty random code) and a
                            // running upload server. If either is missing, the start fails at once
                            // with a message.
                            String randomCode = SysOperator.getRandomCode();
                            if (CharUtils.isEmpty(randomCode)) {
                                msg = "用户未登录，请到项目管理中登录";
                                return false;
                            } else {
                                UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                                if (uploadServer == null) {
                                    msg = "当前未开启数据上传，请开启";
                                    return false;
                                }
                            }
                        }

                        // ISFIRST marks a pile started for the first time, whose actual start
                        // position is recorded now. Any other state continues from the newest
                        // process record.
                        boolean isFirst = (pile.getIsFirst() == PileOpenStateEnum.ISFIRST.getMode());
                        //从零漂移打桩与重新打桩,标识不同
                        if (isFirst) {
                            //获取当前Mould的实时坐标
                            Point3D currentPosition = new Point3D();
                            // The actual position is the current RTK-fixed position when there is
                            // one. Otherwise it is the design point, so a pile started without
                            // satellite positioning records its design coordinates.
                            if (trackData != null && trackData.getGpsQualityInd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                                currentPosition.x = trackData.getMouldX();
                                currentPosition.y = trackData.getMouldY();
                                currentPosition.z = trackData.getMouldH();
                            } else {
                                currentPosition.x = pile.getDesignX();
                                currentPosition.y = pile.getDesignY();
                                currentPosition.z = pile.getDesignH();
                            }

                            //改变状态
                            pile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                            // The state is flipped to UNFIRST and saved by UUID, so a later start
                            // of the same pile takes the resume branch.
                            pile.setInfactX(currentPosition.x);
                            pile.setInfactY(currentPosition.y);
                            pile.setInfactH((float) currentPosition.z);

                            PilePointDao pileDao = new PilePointDaoImpl();
                            SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                                    .selection("UUID = ?", new String[]{pile.getUUID()})
                                    .build();
                            pileDao.update(pileSql, new UpdateCallback() {
                                @Override
                                public ContentValues updateReal(int position) {
                                    return pile.getContentValues();
                                }
                            });
                        } else {
                            //查询数据库最大序号,用于判断当前序号
                            PilingProcessDao dao = new PilingProcessDaoImpl();
                            // Fetches the newest record for this pile by OrderNumber, limited to
                            // one row. With no rows, depth, offsetZ and order are set to zero.
                            SqlParam pilingSqlParam = new SqlParam.Builder(PilingProcessModel.class)
                                    .selection("UUID = ?", new String[]{pile.getUUID()})
                                    .orderBy("OrderNumber DESC")
                                    .limit("1")
                                    .build();
                            dao.query(pilingSqlParam, new QueryCallback() {
                                @Override
                                protected void queryReal(Cursor cursor) {
                                    PilingProcessModel model = new PilingProcessModel();
                                    model.fromDdCursor(cursor);
                                    depth = model.getDrillingDepth();
                                    offsetZ = model.getOffsetZ();
                                    order = model.getOrderNumber();
                                }

                                @Override
                                protected void queryEmptyReal(String info) {
                                    depth = 0f;
                                    offsetZ = 0f;
                                    order = 0;
                                }
                            });
                        }
                        // The actual X and Y are read after either branch, so a first start passes
                        // the position it has just recorded.
                        double infectX = pile.getInfactX();
                        double infectY = pile.getInfactY();
                        //编码器工作策略
                        int strategy = 0;
                        // Encoder strategy codes: 0 means no encoder server; 1 means an encoder
                        // with a type other than 3; 2 means type 3 with the trans server running;
                        // 3 means type 3 without it. For example, encoder type 3 with no
                        // "SSM_TRANS" server gives 3.
                        EncoderServer encoderServer = (EncoderServer) CanBus.Instance().getSsm().get("SSM_ENCODER");
                        if (encoderServer != null) {
                            int type = ConfigUtil.getInstance().getEncoderType();
                            if (type == 3) {
                                TransServer transServer = (TransServer) CanBus.Instance().getSsm().get("SSM_TRANS");
                                if (transServer != null) {
                                    strategy = 2;//支持三线模式
                                } else {
                                    strategy = 3;//三线没有启动
                                }
                            } else {
                                strategy = 1;//支持脉冲模式
                            }
                        } else {
                            strategy = 0;//没有选择脉冲工作
                        }
                        startWork(pile, order, infectX, infectY, depth, offsetZ, strategy);

                        // This return and the early returns above leave directly. result stays
                        // false on every other path, including a caught exception.
                        return true;
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "StartTask Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                // isWork follows the result, which undoes the flag checkSetting set when the start
                // fails.
                isWork.set(aBoolean);
                if (aBoolean) {
                    ToastUtil.showMsg("记录");
                    // In auto mode the button shows SIGNED for a pile already marked SIGN, so a
                    // press unmarks it; otherwise it shows UNSIGN. Manual mode shows STOP.
                    boolean isAutoPiling = ConfigUtil.getInstance().getAutoStrategy();
                    if (isAutoPiling) {
                        if (pile.getIsFirst() == PileOpenStateEnum.SIGN.getMode()) {
                            workmodel = WORKMODEL.SIGNED;
                        } else {
                            workmodel = WORKMODEL.UNSIGN;
                        }
                    } else {
                        workmodel = WORKMODEL.STOP;
                    }
                    mBtnStart.setText(workmodel.title);
                } else {
                    ToastUtil.showMsg("" + msg);
                }


            } catch (Exception ex) {
                Log.e(TAG, "Start Exception:" + ex.getMessage());
            } finally {
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * 加载桩列表
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadPileList extends AsyncTask<Void, Void, List<PilePointModel>> {
        private KProgressHUD hud;

        LoadPileList(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected List<PilePointModel> doInBackground(Void... voids) {
            // Fetches the current zone's piles from the track component's data source and also
            // stores that source in the dataSource field. A missing node, component or source
            // gives null, and then no dialog is shown.
            TrackNode trackNode = CanBus.Instance().getTrack();
            if (trackNode != null) {
                TrackComponent trackComponent = trackNode.getComponent();
                if (trackComponent != null) {
                    dataSource = trackComponent.getDataSource();
                    if (dataSource != null) {
                        return dataSource.getPilesInZone();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<PilePointModel> list) {
            if (list != null) {
                DialogPileList dialogPileList = new DialogPileList();
                dialogPileList.setData(list);
                // alreadyPile, the last finished pile, is given as the dialog's position; it is
                // null before the first finish.
                dialogPileList.setPosition(alreadyPile);
                dialogPileList.setCallBack(pilelistCallback);
                dialogPileList.show();
            }
            DialogUtils.dimissDialog(hud);
        }
    }


    /**
     * Sets currentPile and refreshes the views to match. The guidance texts are cleared first.
     * Then the pile's name, zone and design length are shown, or, for null, every reading is reset
     * to its zero text. The map's selection follows in both cases, including null.
     */
    private void updateCurrentPile(PilePointModel entity) {
        mTvLeft.setText("");
        mTvFront.setText("");
        currentPile = entity;
        if (currentPile != null) {
            mTvPileName.setText(currentPile.getPileName() == null ? "" : currentPile.getPileName());
            mTvZoneName.setText(currentPile.getPilingZoneName() == null ? "" : currentPile.getPilingZoneName());
            mTvDesignLength.setText(DecimalConvert.numberFormat(currentPile.getDesignLength(), "0.00(m)"));
        } else {
            drillDepth = 0;
            mTvPileName.setText("");
            mTvZoneName.setText("");
            mTvDropHeight.setText("0 (m)");
            mTvVertical.setText("0 (m)");
            mTvDrillDepth.setText("0 (m)");
            mTvSpeed.setText("0.0(m/min)");
            mTvDesignLength.setText("0.0(m)");
            mTv_perfusionV.setText("0.0 (m3)");
            mTvIsUp.setText("引导开始");
            mTv_pressure.setText("0（次）");
            mTvPileDelevation.setText("0 (m)");
            mTvDrillElevation.setText("0 (m)");
            mTv_sprayamount.setText("0");
            mTv_reaming.setText("0 (m)");
        }
        mapView.getMap().setSelectedPile(entity);
    }

    /**
     * 桩列表的回调
     */
    private DialogPileList.PileListCFGCallBack pilelistCallback = new DialogPileList.PileListCFGCallBack() {
        // Posts SHOWWARN, so the pile becomes current only after the user confirms the warning
        // about redoing a finished pile. pileSelected posts SELECT_PILE directly. Both dismiss the
        // dialog first and refuse while recording.
        @Override
        public void pileChecked(int position, PilePointModel entity, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业1");
            } else {
                Message message = new Message();
                message.what = SHOWWARN;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, entity);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }
        }

        @Override
        public void pileSelected(int position, PilePointModel entity, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (isWork.get()) {
                ToastUtil.showMsg("请先停止当前作业2");
            } else {
                Message message = new Message();
                message.what = SELECT_PILE;
                Bundle bundle = new Bundle();
                bundle.putParcelable(BUNDLE_PARAMS_PILE, entity);
                message.obj = bundle;
                mHandler.sendMessage(message);
            }

        }

        @Override
        public List<PilePointModel> query(int row, int col) {
            // A row of -1 returns every pile in the zone. A row alone returns all piles in that
            // row. A row with a column returns only the first pile with that sequence; for
            // example, row 3 and col 5 give one pile or an empty list. Without a data source the
            // list is empty.
            List<PilePointModel> result = new ArrayList<>();
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            IDataSource dataSource = trackComponent.getDataSource();
            if (dataSource != null) {
                if (row != -1) {
                    for (PilePointModel model : dataSource.getPilesInZone()) {
                        if (model.getRow() == row) {//指定排
                            if (col == -1) {//非指定列
                                result.add(model);
                            } else {//指定列
                                if (model.getSequence() == col) {
                                    result.add(model);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    //全查询
                    result = dataSource.getPilesInZone();
                }
            }
            return result;
        }

        @Override
        public List<PilePointModel> query(String name) {
            List<PilePointModel> result = new ArrayList<>();
            // The data source is fetched from the track component on every query, so results
            // follow the latest loaded zone.
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent trackComponent = trackNode.getComponent();
            IDataSource dataSource = trackComponent.getDataSource();
            if (dataSource != null) {
                // An empty name returns every pile in the zone. Otherwise the match is a
                // case-sensitive substring match on the pile name, which a pile without a name
                // does not match.
                if (CharUtils.isEmpty(name)) {
                    //全查询
                    result = dataSource.getPilesInZone();
                } else {
                    //模糊查询
                    for (PilePointModel model : dataSource.getPilesInZone()) {
                        if (model.getPileName() != null && model.getPileName().contains(name)) {
                            result.add(model);
                        }
                    }
                }
            }
            return result;
        }
    };

    /**
     * Each menu entry opens its activity on top of this one. Only exit asks for confirmation
     * first.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            Intent intent = new Intent(GuideActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            Intent intent = new Intent(GuideActivity_H.this, PileZoneManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            Intent intent = new Intent(GuideActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            Intent intent = new Intent(GuideActivity_H.this, SettingActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_UpData() {
            Intent intent = new Intent(GuideActivity_H.this, ResultQueryActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {
            //确认提示退出
            DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(Color.RED);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object result) {
                    exitTip.dismissDialog();
                    // Exiting runs in ExitTask behind a HUD, so the raw-data stream is closed
                    // before the app exits.
                    KProgressHUD hud = new KProgressHUD(GuideActivity_H.this);
                    hud.setLabel("保存数据中...");
                    ExitTask exitTask = new ExitTask(hud);
                    exitTask.execute();
                }

                @Override
                public void cancel() {
                    exitTip.dismissDialog();
                }
            });
            exitTip.show();
        }
    };

    /**
     * 退出task
     */
    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        ExitTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The stream is closed and then a fixed 2 s pause follows. Errors are only logged
                // and the task returns true anyway, so the exit always proceeds.
                GetRawData.getIntance().closeFos();
                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                DialogUtils.dimissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }

    /**
     * 工作状态
     */
    enum WORKMODEL {
        /**
         * Start-button states with their displayed titles; onClick maps each state to its action.
         */
        START("开始"),
        STOP("停止"),
        UNSIGN("标记"),
        SIGNED("已标记");

        String title;

        WORKMODEL(String title) {
            this.title = title;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_strategy_guide_h:
                // After confirmation, if a pile is being recorded, FinshWorkTask runs with
                // strategy true and switches the mode after finishing. Otherwise the switch and
                // the button reset happen at once.
                boolean isAutoStrategy = ConfigUtil.getInstance().getAutoStrategy();
                DialogTip strategyTip = new DialogTip();
                strategyTip.setTitle("模式切换");
                strategyTip.setMessage("是否切换为" + (isAutoStrategy ? "手动" : "自动") + "模式," + "确认后将进行切换");
                strategyTip.setIsShowCancel(View.VISIBLE);
                strategyTip.setIsShowConfirm(View.VISIBLE);
                strategyTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object result) {
                        strategyTip.dismissDialog();
                        if (isWork.get()) {
                            KProgressHUD dialog = new KProgressHUD(GuideActivity_H.this);
                            dialog.setLabel("上传中...");
                            FinshWorkTask task = new FinshWorkTask(dialog, true);
                            task.execute();
                        } else {
                            changeStrategy();
                            initMenu();
                        }
                        ToastUtil.showMsg("正在切换模式,请稍等");
                    }

                    @Override
                    public void cancel() {
                        strategyTip.dismissDialog();
                    }
                });
                strategyTip.show();
                break;

            case R.id.btn_night_guide:
                DialogTip nightTip = new DialogTip();
                nightTip.setTitle("模式切换");
                nightTip.setMessage("是否切换为" + (isNight ? "定高引导" : "定位引导") + ",确认后系统将自动重启");
                nightTip.setIsShowCancel(View.VISIBLE);
                nightTip.setIsShowConfirm(View.VISIBLE);
                nightTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object result) {
                        nightTip.dismissDialog();
                        // The flipped flag is saved before the throw. The exception leaves the
                        // click handler unhandled on the UI thread, and onCreate reads the new
                        // flag on the next launch.
                        ConfigUtil.getInstance().setNight(!isNight);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("切换模式，重启系统");
                    }

                    @Override
                    public void cancel() {
                        nightTip.dismissDialog();
                    }
                });
                nightTip.show();
                break;
            case R.id.btn_screen_guide:
                DialogTip screenTip = new DialogTip();
                screenTip.setTitle("屏幕切换");
                screenTip.setMessage("是否切换为" + (isHorizontion ? "竖屏" : "横屏") + ",确认后系统将自动重启");
                screenTip.setIsShowCancel(View.VISIBLE);
                screenTip.setIsShowConfirm(View.VISIBLE);
                screenTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object result) {
                        screenTip.dismissDialog();
                        // Same pattern as the night toggle: the display flag is saved first, then
                        // the handler throws.
                        ConfigUtil.getInstance().setDisplay(!isHorizontion);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("屏幕切换，重启系统");
                    }

                    @Override
                    public void cancel() {
                        screenTip.dismissDialog();
                    }
                });
                screenTip.show();
                break;
            case R.id.btn_pluszoom_guide:
                mapView.zoomIn(true);
                break;
            case R.id.btn_minuszoom_guide:
                mapView.zoomOut(true);
                break;
            case R.id.btn_locationzoom_guide:
                mapView.location();
                break;
            case R.id.btn_startpiling_guide:
                // START checks and starts, and STOP finishes. UNSIGN and SIGNED mark or unmark the
                // working pile, but only while isWork is set.
                switch (workmodel) {
                    case START:
                        checkSetting(currentPile);
                        break;
                    case STOP:
                        // isWork is cleared before the finish task runs, so selections are
                        // accepted during the upload. FinshWorkTask clears it again in its finally
                        // block.
                        isWork.set(false);
                        checkFinsih(currentPile);
                        break;
                    case UNSIGN:
                        if (isWork.get()) {
                            checkSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                    case SIGNED:
                        if (isWork.get()) {
                            checkUnSign(currentPile);
                        } else {
                            ToastUtil.showMsg("当前未开始工作");
                        }
                        break;
                }
                break;
            case R.id.btn_menu_guide:
                try {
                    DialogMenu menuCFG = new DialogMenu();
                    menuCFG.setDialogMenuCallBack(menuCallback);
                    menuCFG.show();
                } catch (Exception ex) {
                    Log.e("Dialog", "菜单弹出异常:" + ex.getMessage());
                }
                break;
            case R.id.btn_pilelist_guide:
                // In auto mode the list button downloads piles around the current RTK position; it
                // needs that position and is refused while recording. In manual mode it opens the
                // local pile list, even while recording.
                boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
                if (isAuto) {
                    if (isWork.get()) {
                        ToastUtil.showMsg("请先停止当前作业4");
                    } else {
                        KProgressHUD hud = new KProgressHUD(this);
                        hud.setLabel("更新中...");
                        if (trackData != null) {
                            Point2D pt = new Point2D(trackData.getMouldX(), trackData.getMouldY());
                            RefreshRegion task = new RefreshRegion(hud, pt);
                            task.execute();
                        } else {
                            ToastUtil.showMsg("当前无卫星");
                        }
                    }
                } else {
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    LoadPileList task = new LoadPileList(hud);
                    task.execute();
                }
                break;

            case R.id.button55:
                // button55 writes the selected pile back as first-time and unfinished; button66
                // writes it as UNFIRST and finished. Both change currentPile in memory and save it
                // by UUID, without refreshing the views or the map.
                if (currentPile != null) {

                    PilePointDao pileDao = new PilePointDaoImpl();
                    currentPile.setIsFirst(PileOpenStateEnum.ISFIRST.getMode());
                    currentPile.setIsFinish(PileFinishStateEnum.UNFINISH.getMode());
                    SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                            .selection("UUID = ?", new String[]{currentPile.getUUID()})
                            .build();
                    pileDao.update(pileSql, new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int position) {
                            return currentPile.getContentValues();
                        }
                    });

                } else {
                    ToastUtil.showMsg("当前无选中桩点");
                }

                break;
            case R.id.button66:

                if (currentPile != null) {

                    PilePointDao pileDao = new PilePointDaoImpl();
                    currentPile.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
                    currentPile.setIsFinish(PileFinishStateEnum.FINISH.getMode());
                    SqlParam pileSql = new SqlParam.Builder(PilePointModel.class)
                            .selection("UUID = ?", new String[]{currentPile.getUUID()})
                            .build();
                    pileDao.update(pileSql, new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int position) {
                            return currentPile.getContentValues();
                        }
                    });

                } else {
                    ToastUtil.showMsg("当前无选中桩点");
                }

                break;
        }
    }

    /**
     * 按当前位置更新区域桩点
     */
    @SuppressLint("StaticFieldLeak")
    private class RefreshRegion extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD dialog;
        private Point2D location;
        /**
         * One parser per task. onSuccess recreates it if the field is null.
         */
        private Gson gson = new Gson();

        public RefreshRegion(KProgressHUD hud, Point2D pt) {
            this.dialog = hud;
            this.location = pt;
        }

        @Override
        protected void onPreExecute() {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The array lets the callback set the result. DownRidPiles answers on another thread,
            // so the task waits (at most 20 s) for the answer; without one, or without an upload
            // server, the task reports failure.
            final boolean[] result = {false};
            final CountDownLatch answered = new CountDownLatch(1);
            // The region id is built by CutToRid from the position's X and Y and sent to
            // DownRidPiles.
            String rid = CutToRid.combine2Rid(location.X, location.Y);

            UploadServer api = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            if (api != null) {
                api.DownRidPiles(rid, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        RespPile4RidBean bean = gson.fromJson(data, RespPile4RidBean.class);
                        // Data is stored only for result code "0". result is set to true for any
                        // reply that reaches onSuccess.
                        if ("0".equals(bean.getResultcode())) {

                            //插入桩区与桩点
                            List<RespPile4RidBean.DataBean> dataBean = bean.getData();
                            if (dataBean != null && dataBean.size() != 0) {
                                PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
                                SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class).build();
                                for (RespPile4RidBean.DataBean pilingZone : dataBean) {
                                    // Zones are written with REPLACE and typed network. Each
                                    // zone's piles are inserted with IGNORE, in a single insertAll
                                    // call per zone.
                                    pilingZoneDao.insert(pilingZoneSql, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int position) {
                                            PilingZoneModel model = new PilingZoneModel();
                                            model.setSiteIntervalId(pilingZone.getSiteIntervalId());
                                            model.setPileType(PilingZonePileTypeEnum.LIMIESOIL.getIndex());
                                            model.setPilingZoneName(pilingZone.getPilingZoneName());
                                            model.setType(PilingZoneTypeEnum.network.type);
                                            Log.d(TAG, "保存桩区:" + pilingZone.getPilingZoneName() + " 桩区性质:" + model.getType());
                                            return model.getContentValues();
                                        }
                                    });
                                    List<PilePointModel> piles = pilingZone.getList();
                                    PilePointDao dao = new PilePointDaoImpl();
                                    SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class).build();
                                    dao.insertAll(sqlParam, Strategy.IGNORE, piles);
                                }
                            }
                        }
                        result[0] = true;
                        answered.countDown();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        result[0] = false;
                        answered.countDown();
                    }
                });
                try { answered.await(20, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            }
            return result[0];
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // The position's X and Y are converted by CutToRid into the two integers passed,
                // with true, to loadAllData.
                int x = CutToRid.north2High(location.X);
                int y = CutToRid.east2Low(location.Y);

                TrackNode trackNode=CanBus.Instance().getTrack();
                TrackComponent trackComponent=trackNode.getComponent();
                IDataSource dataSource=trackComponent.getDataSource();
                if(dataSource!=null){
                    dataSource.loadAllData(true,x,y);
                }
                ToastUtil.showMsg("更新成功");
            } else {
                ToastUtil.showMsg("更新失败");
            }
            // The dialog is dismissed on both outcomes.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Registers the opposite of the saved mode, then saves the flipped flag. Callers run initMenu
     * afterwards, so the button matches the new mode.
     */
    private void changeStrategy() {
        boolean isAuto = ConfigUtil.getInstance().getAutoStrategy();
        StrategyNode node = CanBus.Instance().getStrategy();
        if (isAuto) {
            node.registeManual();
        } else {
            node.registerAuto();
        }
        ConfigUtil.getInstance().setAutoStrategy(!isAuto);
    }

    private void checkSign(PilePointModel entity) {
        if (entity == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            // SIGN is saved immediately, and FinshWorkTask later skips the upload for a pile in
            // this state.
            entity.setIsFirst(PileOpenStateEnum.SIGN.getMode());
            PilePointDao dao = new PilePointDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class)
                    .selection("UUID = ?", new String[]{entity.getUUID()})
                    .build();
            dao.update(sqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return entity.getContentValues();
                }
            });
            ToastUtil.showMsg("标记成功");
            workmodel = WORKMODEL.SIGNED;
            mBtnStart.setText(workmodel.title);
        }
    }

    private void checkUnSign(PilePointModel model) {
        if (model == null) {
            ToastUtil.showMsg("无工作桩点");
        } else {
            // Unmarking sets UNFIRST, the state a started pile normally has, so a later finish
            // treats it as a normal pile.
            model.setIsFirst(PileOpenStateEnum.UNFIRST.getMode());
            PilePointDao dao = new PilePointDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder(PilePointModel.class)
                    .selection("UUID = ?", new String[]{model.getUUID()})
                    .build();
            dao.update(sqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return model.getContentValues();
                }
            });
            ToastUtil.showMsg("取消标记成功");
            workmodel = WORKMODEL.UNSIGN;
            mBtnStart.setText(workmodel.title);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        // unBind runs before the superclass teardown. System.exit then ends the whole process, so
        // destroying this activity closes the app.
        unBind();
        super.onDestroy();
        System.exit(0);
    }

    /**
     * 屏蔽Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes a Home key event when one is delivered; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private double minDrillElevation = 0;
    float drillDepth = 0f;

    /**
     * 主页面handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that created the activity, its main thread, so
            // every branch may update views and the plain fields directly.
            switch (msg.what) {
                case START_PILE:
                    PilePointModel pile = ((Bundle) msg.obj).getParcelable(BUNDLE_PARAMS_PILE);
                    checkSetting(pile);
                    break;
                case FINISH_PILE:
                    Bundle bundle = (Bundle) msg.obj;
                    // FINISH_PILE replaces currentPile with the pile sent by the strategy before
                    // finishing, because FinshWorkTask reports on currentPile.
                    currentPile = bundle.getParcelable(BUNDLE_PARAMS_PILE);
                    checkFinsih(currentPile);
                    break;
                case GUIDE:
                    MouldTrack track = ((Bundle) msg.obj).getParcelable(TRACKDATA);
                    displayNavigation(track);
                    break;
                case SELECT_PILE:
                    PilePointModel selectedPile = ((Bundle) msg.obj).getParcelable(BUNDLE_PARAMS_PILE);

                    updateCurrentPile(selectedPile);
                    break;
                case WORKING://实时状态
                    // Readings are ignored while no pile is selected. An isUp of 0 shows the
                    // drilling-down label, and any other value shows the lifting label.
                    if (currentPile != null) {
                        Bundle v = (Bundle) msg.obj;
                        float drop = v.getFloat(DROPHEIGHT);
                        float vertical = v.getFloat(VERTICAL);
                        float depth = v.getFloat(DRILLDEPTH);
                        float speed = v.getFloat(DIRLLINGSPEED);
                        int isUp = v.getInt(ISUP);
                        float drillElevation = v.getFloat(REAMINGELEVATION);

                        String strState;
                        if (isUp == 0) {
                            strState = "下钻⬇";
                        } else {
                            strState = "提钻⬆";
                        }
                        mTvIsUp.setText(strState);
                        //入土深度
                        mTvDropHeight.setText(DecimalConvert.numberFormat(drop, "0.00"));
                        //垂直度
                        mTvVertical.setText(DecimalConvert.numberFormat(vertical, "0.00") + "%");
                        //成孔深度
                        mTvDrillDepth.setText(DecimalConvert.numberFormat(depth, "0.00"));
                        //速度
                        mTvSpeed.setText(DecimalConvert.numberFormat(speed, "0.0") + "(m/min)");
                        //桩底标高
                        double designH = currentPile == null ? 0 : currentPile.getDesignH();
                        // The pile-bottom field shows the pile's design elevation, not a measured
                        // value.
                        mTvPileDelevation.setText(DecimalConvert.numberFormat(designH, "0.00"));
                        //钻尖标高
                        mTvDrillElevation.setText(DecimalConvert.numberFormat(drillElevation, "0.00"));
                    }
                    break;
                case SHOWWARN:
                    // The pile becomes current only on confirm. The cancel button is hidden, and
                    // the cancel callback just dismisses the dialog.
                    PilePointModel finishedPile = ((Bundle) msg.obj).getParcelable(BUNDLE_PARAMS_PILE);
                    DialogTip tipDialog = new DialogTip();
                    tipDialog.setTitle("警告");
                    tipDialog.setTitleColor(Color.RED);
                    tipDialog.setMessage("当前桩点已经完成作业，重新开始打桩会删除该桩点原有所有记录，请谨慎操作!");
                    tipDialog.setIsShowCancel(View.GONE);
                    tipDialog.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object result) {
                            tipDialog.dismissDialog();
                            updateCurrentPile(finishedPile);
                        }

                        @Override
                        public void cancel() {
                            tipDialog.dismissDialog();
                        }
                    });
                    tipDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // collapsePanels is reached through reflection on the "statusbar" service. Any
            // failure, such as a missing class, method or permission, is printed and ignored.
            Object statusBarService = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusBarManager.getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
