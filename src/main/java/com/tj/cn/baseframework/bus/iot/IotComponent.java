/*
 * Collects drilling process samples pushed by the workshop's track observer and buffers them in a
 * bounded queue. That queue is written to SQLite in batches, and samples of the service data type
 * are also forwarded to an IoT server. start binds the server before it raises the run flag, then
 * gives one pool thread each to three loops: a periodic database flush, process upload and result
 * upload. add and saveProcess2Db lock on the same instance and share dataQueue. uploadResult
 * merges a report and a pile point into a stored result row and queues it for upload. stop clears
 * the flag, shuts the pool down and flushes whatever samples remain.
 */
package com.tj.cn.baseframework.bus.iot;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.ReportModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Holds three queues and one run flag that its worker loops share, so one instance serves one
 * start/stop cycle.
 */
public class IotComponent {

    private final static String TAG = "IotComponent";

    /**
     * Caps both dataQueue and resultQueue; once dataQueue holds this many samples, add writes them
     * out before it accepts another.
     */
    private final static int QUEUE_MAX = 10;

    /**
     * Volatile so the pool threads see stop clear it; each loop checks it once per pass.
     */
    private volatile boolean brunThread = false;

    private LinkedBlockingQueue<PilingProcessModel> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);

    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<>(QUEUE_MAX);

    /**
     * Unbounded, so addUploadBean's put never blocks the add path while the upload loop is slow.
     */
    private LinkedBlockingQueue<ReqPilingDataBean> pilingQueue = new LinkedBlockingQueue<>();

    /**
     * Stays true until bindUploadServer runs; after that it is true exactly when an IoT server was
     * found.
     */
    private boolean isNeedUpload = true;

    private IotServer serviceServer;//服务器上传数据

    /**
     * Flushes dataQueue to the database every five seconds for as long as the component runs.
     */
    private Runnable savePiling2Db = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    saveProcess2Db(dataQueue);
                    Thread.sleep(5000);
                } catch (Throwable e) {
                    LogToFile.e(TAG,"过程数据保存:"+e.getMessage());
                }
            }
        }
    };

    private Runnable postPiling2Server = new Runnable() {
        @Override
        public void run() {
            while (brunThread) {
                try {
                    // The short timed poll keeps the loop from blocking forever on an empty queue,
                    // so a cleared run flag is seen within about 20 ms.
                    ReqPilingDataBean pilingDataBean = pilingQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (pilingDataBean != null) {
                        // Uses serviceServer as it stands now; if it is null the exception is
                        // caught below and the bean is dropped.
                        serviceServer.uploadPiling(pilingDataBean);
                    }
                    Thread.sleep(10);
                } catch (Exception e) {
                    Log.e(TAG,"数据上传:"+e.getMessage());
                }

            }
        }
    };

    private Runnable postResult2Server = new Runnable() {
        @Override
        public void run() {
            // At most one result is taken per pass, and each pass waits up to one second to poll
            // and then sleeps one more second.
            while (brunThread) {
                try {
                    ResultModel resultModel = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (resultModel != null) {
                        Log.d(TAG, "上传成果");
                        // Passes no callback; a parse or upload failure inside postResult is only
                        // logged by the catch below.
                        postResult(resultModel, null);
                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    Log.e(TAG,"成果数据上传:"+e.getMessage());
                }

            }
        }
    };

    /**
     * Three threads, one for each long-running loop that start submits; each loop holds its thread
     * until the run flag drops.
     */
    private ExecutorService executors = Executors.newFixedThreadPool(3);

    public IotComponent() {

    }

    public void bindProcessSource() {
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null) {
            WorkShop processNodeWorkShop = processNode.getWorkShop();
            if (processNodeWorkShop != null) {
                // The key registered here must match the one that unBindProcessSource removes.
                processNodeWorkShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {

                    // Stamps each sample with NTP time before queuing it, so the Timetemp column
                    // and the upload timestamp use the synchronized clock.
                    @Override
                    public void ownerTrackNotify(PilingProcessModel data) {
                        //过程时间回传
                        data.setTimetemp(NTP.currentTimeMillis());
                        //过程数据收集保存
                        add(data);
                        Log.i(TAG, data.toString());
                    }
                });
            }
        }
    }

    public void unBindProcessSource() {
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null) {
            WorkShop processNodeWorkShop = processNode.getWorkShop();
            if (processNodeWorkShop != null) {
                // Does nothing if the process node or its workshop is missing, just as binding
                // does.
                processNodeWorkShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
            }
        }
    }

    /**
     * Writes every queued process model in one batch. The order of the column names must match the
     * bind indexes 1 to 22 below. It holds the lock add holds, so no model is added between the
     * snapshot and the clear, and add never drains the queue at the same time.
     */
    private synchronized void saveProcess2Db(final LinkedBlockingQueue queue) {
        SqlParam param = new SqlParam.Builder("PilingProcessModel")
                .columns(new String[]{"Code",
                        "PileCode",
                        "CurrentX",
                        "CurrentY",
                        "CurrentH",
                        "DrillingDepth",
                        "IsUp",
                        "DrillingSpeed",
                        "Electric",
                        "Timetemp",
                        "DegreeX",
                        "DegreeY",
                        "Verticality",
                        "PerfusionV",
                        "UUID",
                        "OffsetX",
                        "OffsetY",
                        "OrderNumber",
                        "OffsetZ",
                        "DataType",
                        "Lon",
                        "Lat"})
                .build();
        Strategy strategy = Strategy.NULL;
        PilingProcessDao dao = new PilingProcessDaoImpl();
        // Takes a fixed snapshot that the insert callback indexes by position, so the batch length
        // cannot change while rows are bound.
        Object[] processModels = queue.toArray();
        if (processModels.length > 0) {
            // Inserts positions 0 to length-1; with three queued samples the callback runs for
            // positions 0, 1 and 2.
            dao.insertAll(param, 0, processModels.length, strategy, new InsertAllCallback() {
                @Override
                public SQLiteStatement insertAllReal(SQLiteStatement statement, int position) {
                    PilingProcessModel p = (PilingProcessModel) processModels[position];
                    statement.bindString(1, p.getCode());
                    statement.bindString(2, p.getPileCode());
                    statement.bindDouble(3, p.getCurrentX());
                    statement.bindDouble(4, p.getCurrentY());
                    statement.bindDouble(5, p.getCurrentH());
                    statement.bindDouble(6, p.getDrillingDepth());
                    statement.bindLong(7, p.getIsUp());
                    statement.bindDouble(8, p.getDrillingSpeed());
                    statement.bindDouble(9, p.getElectric());
                    statement.bindLong(10, p.getTimetemp());
                    statement.bindDouble(11, p.getDegreeX());
                    statement.bindDouble(12, p.getDegreeY());
                    statement.bindDouble(13, p.getVerticality());
                    statement.bindDouble(14, p.getPerfusionV());
                    statement.bindString(15, p.getUUID());
                    statement.bindDouble(16, p.getOffsetX());
                    statement.bindDouble(17, p.getOffsetY());
                    statement.bindLong(18, p.getOrderNumber());
                    statement.bindDouble(19, p.getOffsetZ());
                    statement.bindLong(20, p.getDataType());
                    statement.bindDouble(21, p.getLon());
                    statement.bindDouble(22, p.getLat());
                    return statement;
                }
            });
            // Runs only after insertAll returns normally; if it throws, the samples stay queued
            // for the next flush.
            queue.clear();
        }
    }

    public void start() {
        if (!brunThread) {
            // The upload target is resolved before the flag is raised, so the loops start with
            // serviceServer and isNeedUpload already set.
            bindUploadServer();
            brunThread = true;
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    public void bindUploadServer() {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode != null) {
            // The registered entry is cast to IotServer, so another type under this key throws
            // ClassCastException.
            IotServer uploadServer = (IotServer) ssmNode.get("SSM_IOT");
            if (uploadServer != null) {
                // isNeedUpload always ends up equal to whether serviceServer is non-null after
                // this method.
                isNeedUpload = true;
            } else {
                isNeedUpload = false;
            }
            serviceServer = uploadServer;
        } else {
            serviceServer = null;
            isNeedUpload = false;
        }
    }

    public void stop() {
        // Cleared first so each loop exits at its next check instead of starting another pass.
        brunThread = false;
        try {
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                // If the loops don't finish within 100 ms, shutdownNow interrupts their sleeps and
                // polls; the interrupt is caught inside each loop, which then sees the cleared
                // flag and returns.
                executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }

        // A final flush of samples that arrived after the last periodic save; because the method
        // is synchronized, it waits for a flush still running on the pool thread.
        saveProcess2Db(dataQueue);
    }

    //数据添加
    public synchronized void add(final PilingProcessModel data) {
        // Works whether or not start was called; without the flush loop, samples still go to the
        // database each time the queue fills.
        try {
            // With 10 samples queued, the loop below inserts them one at a time until the queue is
            // empty, and the new sample becomes the only entry.
            if (dataQueue.size() >= QUEUE_MAX) {
                SqlParam param = new SqlParam.Builder("PilingProcessModel").build();

                Strategy strategy = Strategy.NULL;

                PilingProcessDao dao = new PilingProcessDaoImpl();
                // Each insert callback removes the head model and returns its content values; no
                // columns are given in the builder, so the model defines them.
                while (!dataQueue.isEmpty()) {
                    dao.insert(param, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            PilingProcessModel model = dataQueue.poll();
                            return model.getContentValues();
                        }
                    });
                }
            }
            // Only add ever puts into dataQueue, and it holds the lock, so after the check above
            // the queue is below capacity and put does not block.
            dataQueue.put(data);

            // Every sample is stored locally, but only those that pass this check and
            // addUploadBean's data-type check reach the upload queue.
            if (serviceServer != null && isNeedUpload) {
                addUploadBean(data);
            }
        } catch (Exception e) {
            Log.e(TAG, "add Exception:" + e.getMessage());
        }
    }

    //上传数据
    private void postResult(ResultModel resultModel, UploadCallback callback) {
        // Parsed with Integer.parseInt below, so a non-numeric machine id throws
        // NumberFormatException and the result is not uploaded.
        String machineid = resultModel.getMachineId();//	机器编码

        String siteintervalid = resultModel.getSiteIntervalId();//	所属标段

        // A null pile number or UUID is sent as an empty string; other strings pass through
        // unchanged.
        String pileno = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();//桩号

        int dpdimeter = resultModel.getPileDiameter();//桩径

        double dplegth = resultModel.getDpLength();//桩长

        String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());//	开钻时间

        String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());//	下钻结束时间

        String liftstarttime = TimeConvert.getDateToString(resultModel.getLiftsTime());//	提钻开始时间

        String liftendtime = TimeConvert.getDateToString(resultModel.getLifteTime());//	提钻结束时间

        // Converts milliseconds to rounded seconds; 12345 ms gives 12.345, which rounds to 12, and
        // 12600 ms rounds to 13.
        long sinktotaltime = Math.round(resultModel.getSinkaTime() / 1000f);//	下钻总耗时，单位：秒

        long lifttotaltime = Math.round(resultModel.getLiftaTime() / 1000f);//	提钻总耗时，单位：秒

        double piledepth = resultModel.getPileDepth();//成桩深度(已下钻深度)

        int piledepthcount = resultModel.getPileDepthCount();//成桩测量次数

        String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();//设计点物理id

        double verticality = resultModel.getVerticality();//垂直度

        double deviationx = resultModel.getHoleDeviationX();

        double deviationy = resultModel.getHoleDeviationY();

        int row = resultModel.getRow();

        int sequence = resultModel.getSequence();

        ReqResultDataBean reqResultDataBean = new ReqResultDataBean();
        reqResultDataBean.setUUID(uuid);
        reqResultDataBean.setPileName(pileno);
        reqResultDataBean.setPileAreaId(siteintervalid);
        reqResultDataBean.setDesignLength(dplegth);
        reqResultDataBean.setPileDiameter(dpdimeter);
        reqResultDataBean.setSinksTime(sinkstarttime);
        reqResultDataBean.setSinkeTime(sinkendtime);
        reqResultDataBean.setSinkaTime(sinktotaltime);
        reqResultDataBean.setLiftsTime(liftstarttime);
        reqResultDataBean.setLifteTime(liftendtime);
        reqResultDataBean.setLiftaTime(lifttotaltime);
        reqResultDataBean.setPileDepth(piledepth);
        reqResultDataBean.setProcessCount(piledepthcount);
        reqResultDataBean.setMachineId(Integer.parseInt(machineid));
        reqResultDataBean.setRow(row);
        reqResultDataBean.setSequence(sequence);
        reqResultDataBean.setOffsetX(deviationx);
        reqResultDataBean.setOffsetY(deviationy);

        String actualloc = resultModel.getActualloc();
        String designloc = resultModel.getDesignloc();

        // The location strings are split on the separator that uploadResult joins them with: x, y,
        // then height. For example, "120.12345678λ30.12345678λ5.00" yields 120.12345678,
        // 30.12345678 and 5.0.
        String[] actualLoc = actualloc.split("λ");
        String[] designLoc = designloc.split("λ");

        // Fewer than three parts throws ArrayIndexOutOfBoundsException, which the result upload
        // loop catches and logs.
        double actualx = Double.parseDouble(actualLoc[0]);
        double actualy = Double.parseDouble(actualLoc[1]);
        double actualh = Double.parseDouble(actualLoc[2]);


        reqResultDataBean.setCurrentX(actualx);
        reqResultDataBean.setCurrentY(actualy);
        reqResultDataBean.setCurrentH(actualh);

        double designx = Double.parseDouble(designLoc[0]);
        double designy = Double.parseDouble(designLoc[1]);
        double designh = Double.parseDouble(designLoc[2]);

        reqResultDataBean.setDesignX(designx);
        reqResultDataBean.setDesignY(designy);
        reqResultDataBean.setDesignH(designh);

        reqResultDataBean.setVertical(verticality);

        // Sends the bean through the server bound when the component was started.
        serviceServer.UploadPileResult(reqResultDataBean);
    }

    private void addUploadBean(PilingProcessModel data) {
        try {
            if (serviceServer != null) {
                // Only samples of the service data type are converted; all other types stay local.
                if (data.getDataType() == PilingDataTypeEnum.SERVICE.getType()) {
                    // Formats the NTP timestamp set in the observer, so samples added without it
                    // carry whatever Timetemp the model already holds.
                    String timestamp = TimeConvert.getTimeToString(data.getTimetemp());
                    ReqPilingDataBean reqPilingDataBean = new ReqPilingDataBean();
                    reqPilingDataBean.setCurrentX(data.getCurrentX());
                    reqPilingDataBean.setCurrentY(data.getCurrentY());
                    reqPilingDataBean.setCurrentH(data.getCurrentH());
                    reqPilingDataBean.setDepth(data.getDrillingDepth());
                    reqPilingDataBean.setPileName(data.getPileCode());
                    reqPilingDataBean.setOffsetX(data.getOffsetX());
                    reqPilingDataBean.setOffsetY(data.getOffsetY());
                    reqPilingDataBean.setSpeed(data.getDrillingSpeed());
                    reqPilingDataBean.setVertical(data.getVerticality());
                    reqPilingDataBean.setOrderNumber(data.getOrderNumber());
                    reqPilingDataBean.setUUID(data.getUUID());
                    reqPilingDataBean.setTimeStamp(timestamp);
                    pilingQueue.put(reqPilingDataBean);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addUploadBean Exception:" + e.getMessage());
        }
    }

    /**
     * 上传成果数据
     *
     * @param reportModel 报告数据
     */
    public boolean uploadResult(final ReportModel reportModel, final PilePointModel pilePointModel, UploadCallback callback) {
        // Stays false unless the result is actually placed on the upload queue.
        boolean result = false;
        try {

            final ResultModel resultModel = new ResultModel();

            ResultDao resultDao = new ResultDaoImpl();

            // The result row is keyed by pile point UUID together with this machine's id, so the
            // same pile on another machine gets its own row.
            String uuid = pilePointModel.getUUID();
            String mid = SysOperator.getMachineId();

            SqlParam find = new SqlParam.Builder("ResultModel")
                    .selection("UUID = ? AND MachineId = ?"
                            , new String[]{uuid, mid})
                    .build();

            // An existing row is loaded in full; otherwise queryEmptyReal fills the design and
            // identity fields from the pile point.
            resultDao.query(find, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    resultModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String result) {
                    resultModel.setMachineId(SysOperator.getMachineId());

                    resultModel.setMileValue(pilePointModel.getMileValue());

                    //设计桩长
                    resultModel.setDesignL(pilePointModel.getDpLength());
                    resultModel.setDesignH(pilePointModel.getDesignH());
                    resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());

                    resultModel.setUUID(pilePointModel.getUUID());

                    //桩径
                    resultModel.setPileDiameter(pilePointModel.getPileDiameter());

                    //桩名
                    resultModel.setPileNo(pilePointModel.getPileName());

                    //实际位置
                    String lon = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
                    String lat = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
                    String height = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");

                    String actualloc = lon + "λ" + lat + "λ" + height;
                    resultModel.setActualloc(actualloc);

                    //设计位置
                    String designlon = DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00000000");
                    String designlat = DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00000000");
                    String designheight = DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00");

                    String designloc = designlon + "λ" + designlat + "λ" + designheight;
                    resultModel.setDesignloc(designloc);

                    resultModel.setMaterial(pilePointModel.getMaterial());

                    //设计桩径
                    resultModel.setDrillDiameter(pilePointModel.getPileDiameter());

                    //钻孔偏位(毫米)

                    double offsetx = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                    double offsety = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());

                    // Planar distance between actual and design point, times 1000 and truncated;
                    // offsets 0.003 and 0.004 give 0.005, which becomes 5.
                    int deviation = (int) (Math.sqrt(Math.pow(offsetx, 2) + Math.pow(offsety, 2)) * 1000);

                    // The report's deviation values set after the query replace this value in
                    // every case.
                    resultModel.setHoleDeviationY(deviation);


                    //对应主键 , 方便查找
                    resultModel.setOldUUID(pilePointModel.getOldUUID());

                    resultModel.setRow(pilePointModel.getRow());
                    resultModel.setSequence(pilePointModel.getSequence());
                }
            });

            // Rebuilt whether or not a row existed, so the stored actual location always follows
            // the pile point's current coordinates. It keeps eight decimals for x and y and two
            // for height, joined in the form postResult splits.
            String lon = DecimalConvert.numberFormat(pilePointModel.getInfactX(), "0.00000000");
            String lat = DecimalConvert.numberFormat(pilePointModel.getInfactY(), "0.00000000");
            String height = DecimalConvert.numberFormat(pilePointModel.getInfactH(), "0.00");

            String actualloc = lon + "λ" + lat + "λ" + height;
            resultModel.setActualloc(actualloc);

            //钻孔偏位
            resultModel.setHoleDeviationX(reportModel.getHoleDeviationX());
            resultModel.setHoleDeviationY(reportModel.getHoleDeviationY());

            //成桩桩长

            resultModel.setCpLength(pilePointModel.getCpLength());
            resultModel.setDpLength(pilePointModel.getDpLength());

            //钻孔深度
            resultModel.setPileDepth(reportModel.getPileDrillDepth());

            //下钻开始时间
            resultModel.setSinksTime(reportModel.getSinksTime());
            //下钻结束时间
            resultModel.setSinkeTime(reportModel.getSinkeTime());

            //提钻开始时间
            resultModel.setLiftsTime(reportModel.getLiftsTime());

            //提钻结束时间
            resultModel.setLifteTime(reportModel.getLifteTime());

            //提钻总耗时
            resultModel.setLiftaTime(reportModel.getLiftaTime());
            resultModel.setSinkaTime(reportModel.getSinkaTime());

            resultModel.setTimesTamp(reportModel.getTimesTamp());

            //平均提升速度
            resultModel.setAvliftspd(reportModel.getAvliftspd());

            //灌注速度
            resultModel.setPerfusionV(reportModel.getPerfusionV());

            resultModel.setRemarks(reportModel.getRemarks());

            //桩顶可比
            resultModel.setCooileTop(reportModel.getCooileTop());

            //桩顶相对高度
            resultModel.setTopHeight(reportModel.getTopHeight());

            //垂直度
            resultModel.setVerticality(reportModel.getVerticality());

            //桩状态
            resultModel.setStatus(reportModel.getStatus());

            //桩结论
            resultModel.setConclusion(reportModel.getConclusion());

            //钻孔人
            resultModel.setHolePeople(reportModel.getHolePeople());

            //钻孔人手机号
            resultModel.setHolePhone(reportModel.getHolePhone());

            //成桩人
            resultModel.setPilePeople(reportModel.getPilePeople());

            //成桩人手机号
            resultModel.setPilePhone(reportModel.getPilePhone());

            //平均下钻电流
            resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());

            //下钻电流采集次数
            resultModel.setCurrentCount(reportModel.getCurrentCount());

            //下钻深度采集次数
            resultModel.setPileDepthCount(reportModel.getPileDepthCount());

            //地质情况
            resultModel.setGeoCondition(reportModel.getGeoCondition());

            //上传类型
            resultModel.setType(isNeedUpload ? PilingZoneTypeEnum.network.type : PilingZoneTypeEnum.manully.type);

            // Uses the same UUID and machine-id selection as the query, so the row it updates is
            // the one that was read.
            resultDao.update(find, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {

                    return resultModel.getContentValues();
                }
            });

            PilePointDao pilePointDao = new PilePointDaoImpl();

            SqlParam pilePointSql = new SqlParam.Builder("PilePointModel")
                    .selection("UUID = ?"
                            , new String[]{String.valueOf(pilePointModel.getUUID())})
                    .build();

            // Writes the pile point back by UUID, so changes the caller made to it are stored
            // together with the result.
            pilePointDao.update(pilePointSql, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {

                    return pilePointModel.getContentValues();
                }
            });

            // Both database updates above have already run, so the result is kept locally even
            // when this branch reports a failure.
            if (isNeedUpload) {
                if (serviceServer != null) {
                    // resultQueue holds 10; when it is full, this call blocks the caller until the
                    // upload loop takes an entry.
                    resultQueue.put(resultModel);
                    if (callback != null) {
                        callback.success("已加入上传队列");
                    }
                    result = true;
                } else {
                    if (callback != null) {
                        callback.failed("未开启网络上传");
                    }
                }
            } else {
                if (callback != null) {
                    callback.failed("当前桩区非下载无法上传");
                }
            }

        } catch (Exception e) {
            // Any exception, whether from the query, an update or the put, is reported as an
            // unknown failure, and the method returns false.
            if (callback != null) {
                callback.failed("未知异常");
            }
            Log.e(TAG, "" + e.getMessage());
        }
        return result;
    }

}
