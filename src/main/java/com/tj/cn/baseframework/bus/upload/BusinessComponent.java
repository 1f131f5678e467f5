/*
 * Buffers piling process records pushed in by a workshop observer, writes them to the local SQLite
 * table in batches, and sends depth, deviation and inclination readings and pile result records to
 * the upload server found on the SSM node. start() binds the upload server and runs three polling
 * loops on a three-thread pool. One loop saves the buffered records every two seconds, one posts
 * the per-reading upload beans, and one posts queued results. add() is the producer for the
 * process data, and uploadResult() builds and saves a ResultModel and queues it for postResult().
 * The loops, add(), bindUploadServer() and stop() share the queues, the brunThread flag,
 * isNeedUpload and the uploadServer reference, and stop() flushes whatever process records are
 * still buffered.
 */
package com.tj.cn.baseframework.bus.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDepthDataBean;
import com.tj.cn.baseframework.bean.ReqDeviationDataBean;
import com.tj.cn.baseframework.bean.ReqElectricDataBean;
import com.tj.cn.baseframework.bean.ReqInclinationDataBean;
import com.tj.cn.baseframework.bean.ResultBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.process.ProcessNode;
import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;
import com.tj.cn.baseframework.bus.process.WorkShop;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.upload.UploadServer;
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
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.fileHelper.GetRawData;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingDataTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 业务组件
 * 处理业务数据：过程数据；成果数据
 * --过程数据---IO操作
 * 1.从共享数据获取数据
 * 2.将来自共享区域的临时数据存放于本地数据库中
 * 3.数据持久化期间，同步上传过程数据至服务器
 * <p>
 * --成果数据---业务操作后
 * <p>
 */

public class BusinessComponent {

    /**
     * Used as the log tag and also as the subject key that unBindUploadServer passes to
     * UploadServer.unBindSubject.
     */
    private static final String TAG = "BusinessComponent";

    /**
     * Caps both dataQueue and resultQueue, and is the fill level at which add stops waiting for
     * the timed flush and writes the buffered records itself.
     */
    private final static int QUEUE_MAX = 100;

    /**
     * Volatile because the three pool loops read it while start and stop write it from another
     * thread; start also uses it to refuse a second start while the loops are running.
     */
    private volatile boolean brunThread = false;

    /**
     * Assigned only in bindUploadServer, and set to null in unBindUploadServer when there is no
     * SSM node; add, addUploadBean and the post methods all call through it.
     */
    private UploadServer uploadServer;

    /**
     * Process records waiting to be written to the database; add puts into it, and savePiling2Db,
     * stop and the overflow path in add drain it.
     */
    private LinkedBlockingQueue<PilingProcessModel> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);

    /**
     * Results waiting for postResult2Server; once 100 are queued, put in uploadResult blocks until
     * the loop takes one.
     */
    private LinkedBlockingQueue<ResultModel> resultQueue = new LinkedBlockingQueue<>(QUEUE_MAX);

    /**
     * Unbounded queues filled by addUploadBean with three beans per service record, and drained
     * one bean of each kind per pass of postPiling2Server.
     */
    private LinkedBlockingQueue<ReqDepthDataBean> pilingDepthQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<ReqDeviationDataBean> pilingDeviationQueue = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<ReqInclinationDataBean> pilingInclinationQueue = new LinkedBlockingQueue<>();

    //是否需要过程数据上传
    private boolean isNeedUpload = true;

    /**
     * 绑定过程数据源
     * 绑定后数据可以在共享区与服务器之间应答
     */
    public void bindProcessSource() {
        // If there is no process node or no workshop, nothing is bound and no error is reported,
        // so add is never fed.
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            //观察者置入
            if (workShop != null)
                workShop.bindProcessTrackObserver("UPLOAD_COMPONENT", new ProcessTrackObserver() {
                    // Every tracked record goes straight to add, on whichever thread the workshop
                    // notifies from; add is synchronized, so this is not a concern.
                    @Override
                    public void ownerTrackNotify(PilingProcessModel data) {
                        add(data);
                    }
                });
        }
    }

    /**
     * 解除绑定过程数据源
     * 切换源时使用此操作
     */
    public void unBindProcessSource() {
        // The key must match the one used in bindProcessSource, or the observer stays registered.
        ProcessNode processNode = CanBus.Instance().getProcess();
        if (processNode != null) {
            WorkShop workShop = processNode.getWorkShop();
            //观察者移除
            if (workShop != null)
                workShop.unBindProcessTrackObserver("UPLOAD_COMPONENT");
        }
    }

    //定时器保存数据库线程
    private Runnable savePiling2Db = new Runnable() {

        // Flushes the whole buffer roughly every two seconds; if add is called ten times a second,
        // each pass writes about 20 records, so the 100-record overflow path in add is not
        // reached.
        @Override
        public void run() {

            // stop sets the flag to false before it interrupts the pool, so the loop ends at its
            // next check.
            while (brunThread) {

                try {
                    // An empty queue is skipped, so no empty batch insert is issued.
                    if (dataQueue.toArray().length > 0)
                        saveProcess2Db(dataQueue);

                    try {
                        // The interrupt that shutdownNow sends while the thread sleeps is caught
                        // here and logged; the loop then ends because brunThread is already false.
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        Log.e(TAG, "Sentinel:" + e.getMessage());
                    }
                } catch (Exception e) {
                    // A failed save is logged and the loop keeps running; a failed insertAll
                    // leaves the records queued for the next pass.
                    Log.e(TAG, "过程数据保存:" + e.getMessage());
                }
            }
        }
    };

    //共享区域上传至数据服务器
    private Runnable postPiling2Server = new Runnable() {

        // Each pass waits at most 10 ms on each of the three queues, so an idle pass takes about
        // 30 ms and a busy pass posts at most one bean of each kind.
        @Override
        public void run() {

            // The three queues are polled in a fixed order: depth, then deviation, then
            // inclination. A backlog in one kind does not hold back the other two.
            while (brunThread) {
                try {

                    //使用take方法将出现队列空会一直阻塞等待

                    //深度数据
                    ReqDepthDataBean requestBean = pilingDepthQueue.poll(10, TimeUnit.MILLISECONDS);
                    // A null result only means the 10 ms wait timed out.
                    if (requestBean != null) {
                        postDepth(requestBean);
                    }

                    //偏移数据
                    ReqDeviationDataBean deviationDataBean = pilingDeviationQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (deviationDataBean != null) {
                        postDeviation(deviationDataBean);
                    }
                    //倾斜数据
                    ReqInclinationDataBean inclinationDataBean = pilingInclinationQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (inclinationDataBean != null) {
                        postIncIination(inclinationDataBean);
                    }

                } catch (Exception e) {
                    // Also catches the InterruptedException that poll throws when stop calls
                    // shutdownNow.
                    Log.e(TAG, "数据上传:" + e.getMessage());
                }
            }
        }
    };

    //成果数据上传服务器
    private Runnable postResult2Server = new Runnable() {

        // Posts at most one result about every one to two seconds, because each pass waits up to
        // one second for a result and then sleeps one second.
        @Override
        public void run() {

            while (brunThread) {

                try {

                    // A timed poll rather than take, so the loop can see the cleared flag within a
                    // second even without an interrupt.
                    ResultModel resultModel = resultQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (resultModel != null) {
                        Log.d(TAG, "上传成果");
                        // Called with a null callback, so the only effects of the server's reply
                        // are logging and, on result code "0", the database update that postResult
                        // makes.
                        postResult(resultModel,null);
                    }

                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        Log.e(TAG, "Sentinel:" + e.getMessage());
                    }

                } catch (Exception e) {
                    Log.e(TAG, "成果数据上传:" + e.getMessage());
                }
            }
        }
    };

    /**
     * Shared by all the process-data posts. A reply is recorded through GetRawData and logged, and
     * an error is only logged; the bean that failed is not queued again.
     */
    private HttpCallback uploadCallBack = new HttpCallback() {

        @Override
        public void onSuccess(String data) {
            GetRawData.getIntance().CollectData("onSuccess:" + data);
            Log.d(TAG, "onSuccess:" + data.toString());
        }

        @Override
        public void onError(String errorMsg) {
            Log.e(TAG, "onError:" + errorMsg);
        }
    };

    /**
     * 操作线程池
     */
    private ExecutorService executors = Executors.newFixedThreadPool(3);

    /**
     * 启用线程操作保存当前数据
     */
    public void start() {
        // bindUploadServer runs before the loops start, so uploadServer and isNeedUpload are set
        // before any record reaches add.
        if (!brunThread) {
            bindUploadServer();
            brunThread = true;
            // stop shuts the pool down, so a start after it takes a new one.
            if (executors.isShutdown()) {
                executors = Executors.newFixedThreadPool(3);
            }
            // The pool has exactly three threads, one for each endless loop; another long-running
            // task submitted here would wait behind them.
            executors.execute(savePiling2Db);
            executors.execute(postPiling2Server);
            executors.execute(postResult2Server);
        } else {
            Log.d(TAG, "上传管理器已经开启");
        }
    }

    /**
     * 绑定上传源
     * 绑定后回传数据会被应答
     */
    public void bindUploadServer() {

        // isNeedUpload ends up true only when the SSM node holds an entry under "SSM_UPLOAD", and
        // the field is replaced even when that lookup gives null.
        SsmNode ssmNode = CanBus.Instance().getSsm();

        if (ssmNode != null) {

            UploadServer uploadServer = (UploadServer) ssmNode.get("SSM_UPLOAD");

            if (uploadServer != null) {
                isNeedUpload = true;
            } else {
                isNeedUpload = false;
            }

            this.uploadServer = uploadServer;

        } else {
            this.uploadServer = null;
            isNeedUpload = false;
        }
    }

    /**
     * 解除绑定上传源
     */
    public void unBindUploadServer() {

        // When the SSM node exists, this unbinds the subject and clears isNeedUpload but leaves
        // this.uploadServer as it was; add and uploadResult both check isNeedUpload, so uploading
        // still stops.
        SsmNode ssmNode = CanBus.Instance().getSsm();

        if (ssmNode != null) {

            UploadServer uploadServer = (UploadServer) ssmNode.get("SSM_UPLOAD");

            if (uploadServer != null) {
                uploadServer.unBindSubject(TAG);
                isNeedUpload = false;
            } else {
                isNeedUpload = false;
            }

        } else {
            this.uploadServer = null;
            isNeedUpload = false;
        }
    }

    /**
     * 停止线程操作 前先操作收尾工作滞留数据
     */
    public void stop() {

        // The flag goes false first so the loops leave their while conditions. shutdown then waits
        // 100 ms, and shutdownNow interrupts any loop still blocked in poll or sleep.
        brunThread = false;

        try {
            // After this the pool cannot be reused, which is why start creates a new one.
            executors.shutdown();
            if (!executors.awaitTermination(100, TimeUnit.MILLISECONDS)) {
                executors.shutdownNow();
            }
        } catch (Exception e) {
            Log.e(TAG, "stop Exception:" + e.getMessage());
        }
        //保存缓存数据
        saveProcess2Db(dataQueue);
    }

    /**
     * 追加过程数据
     *
     * @param data 过程数据
     */
    public synchronized void add(final PilingProcessModel data) {

        // Holds the same lock as saveProcess2Db, so the overflow drain here never runs at the same
        // time as the timed flush or the flush in stop.
        try {

            //队列已满时逐条写入数据库
            if (dataQueue.size() >= QUEUE_MAX) {

                SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class).build();
                Strategy strategy = Strategy.NULL;
                PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();

                while (!dataQueue.isEmpty()) {

                    // insertReal removes the record it returns from dataQueue, so each insert that
                    // calls it shrinks the queue by one until isEmpty ends the loop.
                    pilingProcessDao.insert(sqlParam, strategy, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return dataQueue.poll().getContentValues();
                        }
                    });
                }
            }

            //当前提供的数据进入上传队列
            dataQueue.put(data);

            //过程数据需要上网处理
            if (uploadServer != null && isNeedUpload) {
                // Upload beans are built only while a server is bound and uploading is enabled;
                // the record is buffered for the database either way.
                addUploadBean(data);
            }

        } catch (Exception e) {
            // put can throw InterruptedException, and any database error from the overflow path
            // also ends up here; the record passed in is then neither buffered nor uploaded.
            Log.e(TAG, "add Exception:" + e.getMessage());
        }

    }


    //保存过程数据
    //保存到本地数据库中
    private synchronized void saveProcess2Db(LinkedBlockingQueue queue) {

        // The insert works on this snapshot of the queue, and the queue is cleared once the insert
        // call returns. add holds the same lock, so no record is added in between, and the two
        // never drain the queue at the same time.
        final Object[] processModels = queue.toArray();

        // The column order defines the bind indices used below, from 1 for Code to 22 for Lat. A
        // new column has to be added at the same position in both places.
        SqlParam sqlParam = new SqlParam.Builder("PilingProcessModel")
                .columns(new String[]{
                        "Code",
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
                        "Lat"
                }).build();

        Strategy strategy = Strategy.NULL;

        PilingProcessDao pilingProcessDao = new PilingProcessDaoImpl();
        //批量数据存入数据库 队列清除
        Log.i("saveProcess2Db", "saveProcess2Db" + processModels.length);
        // The range from 0 to the snapshot length makes the callback run once for each element of
        // the snapshot; position is an index into processModels.
        pilingProcessDao.insertAll(sqlParam, 0, processModels.length, strategy, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement statement, int position) {
                // The cast holds because every caller passes dataQueue, which only ever receives
                // PilingProcessModel.
                PilingProcessModel pilingProcessModel = (PilingProcessModel) processModels[position];
                // SQLiteStatement.bindString throws IllegalArgumentException for null, so Code,
                // PileCode and UUID must be non-null for the batch to succeed.
                statement.bindString(1, pilingProcessModel.getCode());
                statement.bindString(2, pilingProcessModel.getPileCode());
                statement.bindDouble(3, pilingProcessModel.getCurrentX());
                statement.bindDouble(4, pilingProcessModel.getCurrentY());
                statement.bindDouble(5, pilingProcessModel.getCurrentH());
                statement.bindDouble(6, pilingProcessModel.getDrillingDepth());
                statement.bindLong(7, pilingProcessModel.getIsUp());
                statement.bindDouble(8, pilingProcessModel.getDrillingSpeed());
                statement.bindDouble(9, pilingProcessModel.getElectric());
                statement.bindLong(10, pilingProcessModel.getTimetemp());
                statement.bindDouble(11, pilingProcessModel.getDegreeX());
                statement.bindDouble(12, pilingProcessModel.getDegreeY());
                statement.bindDouble(13, pilingProcessModel.getVerticality());
                statement.bindDouble(14, pilingProcessModel.getPerfusionV());
                statement.bindString(15, pilingProcessModel.getUUID());
                statement.bindDouble(16, pilingProcessModel.getOffsetX());
                statement.bindDouble(17, pilingProcessModel.getOffsetY());
                statement.bindLong(18, pilingProcessModel.getOrderNumber());
                statement.bindDouble(19, pilingProcessModel.getOffsetZ());
                statement.bindLong(20, pilingProcessModel.getDataType());
                statement.bindDouble(21, pilingProcessModel.getLon());
                statement.bindDouble(22, pilingProcessModel.getLat());
                return statement;
            }
        });
        // Not reached when insertAll throws, so those records stay in the queue and are written
        // again on the next attempt.
        queue.clear();
    }

    //创建上传
    private void addUploadBean(PilingProcessModel processModel) {

        try {
            //服务数据
            if (uploadServer != null && processModel.getDataType() == PilingDataTypeEnum.SERVICE.getType()) {

                // The timestamp is formatted once so that all three beans carry the same string.
                String timestamp = TimeConvert.getTimeToString(processModel.getTimetemp());

                //深度
                ReqDepthDataBean reqDepthDataBean = new ReqDepthDataBean();
                reqDepthDataBean.setTimestamp(timestamp);
                reqDepthDataBean.setOr(processModel.getOrderNumber());
                reqDepthDataBean.setUuid(processModel.getUUID());
                reqDepthDataBean.setVertical(processModel.getVerticality());
                // The depth value sent is the record's OffsetZ, not its DrillingDepth field.
                reqDepthDataBean.setDepthValue(processModel.getOffsetZ());
                // These queues have no capacity limit, so put never blocks here.
                pilingDepthQueue.put(reqDepthDataBean);

                //偏移
                ReqDeviationDataBean reqDeviationDataBean = new ReqDeviationDataBean();
                reqDeviationDataBean.setTimestamp(timestamp);
                reqDeviationDataBean.setOr(processModel.getOrderNumber());
                reqDeviationDataBean.setUuid(processModel.getUUID());
                reqDeviationDataBean.setOffsetX(processModel.getOffsetX());
                reqDeviationDataBean.setOffsetY(processModel.getOffsetY());
                pilingDeviationQueue.put(reqDeviationDataBean);

                //倾斜
                ReqInclinationDataBean reqInclinationDataBean = new ReqInclinationDataBean();
                reqInclinationDataBean.setTimestamp(timestamp);
                reqInclinationDataBean.setOr(processModel.getOrderNumber());
                reqInclinationDataBean.setUuid(processModel.getUUID());
                reqInclinationDataBean.setDegreeX(processModel.getDegreeX());
                reqInclinationDataBean.setDegreeY(processModel.getDegreeY());
                reqInclinationDataBean.setVertical(processModel.getVerticality());
                pilingInclinationQueue.put(reqInclinationDataBean);
            }
        } catch (Exception ex) {
            // If a put is interrupted, the beans already queued for this record stay queued and
            // the rest are dropped.
            Log.e(TAG, "addUploadBean Exception:" + ex.getMessage());
        }

    }

    //数据上传实现

    /**
     * 上传电流
     *
     * @param electricBean
     */
    private void postElectric(ReqElectricDataBean electricBean) {

        try {

            // The random code and the UUID are checked against limits of 128 and 32; the method
            // returns without uploading whenever CharUtils.checkLength returns true for either
            // one.
            String randomCode = SysOperator.getRandomCode();
            String timestamp = electricBean.getTimestamp();
            String currentvalue = DecimalConvert.numberFormat(electricBean.getCurrentvalue(), "0.00");
            int or = electricBean.getOr();
            // A null UUID becomes an empty string, so neither the length check nor the upload sees
            // null.
            String uuid = electricBean.getUuid() == null ? "" : electricBean.getUuid();

            if (CharUtils.checkLength("随机码", randomCode, 128)) {
                return;
            }

            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }

            uploadServer.UpLoadCurrentData(randomCode,
                    timestamp,
                    currentvalue,
                    or,
                    uuid,
                    uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postElectric Exception:" + ex.getMessage());
        }
    }

    /**
     * 上传深度
     *
     * @param depthBean
     */
    private void postDepth(ReqDepthDataBean depthBean) {

        try {

            String randomCode = SysOperator.getRandomCode();
            String timestamp = depthBean.getTimestamp();
            // Here the order number is passed as a String, while the deviation and inclination
            // posts pass an int, matching the different UploadServer signatures.
            String or = String.valueOf(depthBean.getOr());
            String depthValue = DecimalConvert.numberFormat(depthBean.getDepthValue(), "0.00");
            // Verticality goes out through String.valueOf without rounding, while postIncIination
            // formats it to two decimals.
            String vertical = String.valueOf(depthBean.getVertical());
            String uuid = depthBean.getUuid() == null ? "" : depthBean.getUuid();
            if (CharUtils.checkLength("随机码", randomCode, 128)) {
                return;
            }

            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
            Log.i(TAG, "深度" + depthValue);
            // If uploadServer has become null since the bean was queued, the exception is caught
            // below and the bean is lost.
            uploadServer.UpLoadDepthData(randomCode, timestamp, depthValue, or, uuid, vertical, uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * 上传偏移
     *
     * @param reqDeviationDataBean
     */
    private void postDeviation(ReqDeviationDataBean reqDeviationDataBean) {

        try {

            // The checks and the null-UUID handling are the same as in postDepth; only the offsets
            // are formatted, each to two decimals.
            String randomCode = SysOperator.getRandomCode();
            String timestamp = reqDeviationDataBean.getTimestamp();
            String offsetX = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetX(), "0.00");
            String offsetY = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetY(), "0.00");
            int or = reqDeviationDataBean.getOr();
            String uuid = reqDeviationDataBean.getUuid() == null ? "" : reqDeviationDataBean.getUuid();
            if (CharUtils.checkLength("随机码", randomCode, 128)) {
                return;
            }

            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
            uploadServer.UpLoadDeviationData(randomCode,
                    timestamp,
                    offsetX,
                    offsetY,
                    or,
                    uuid,
                    uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * 上传倾斜
     *
     * @param inclinationDataBean
     */
    private void postIncIination(ReqInclinationDataBean inclinationDataBean) {
        try {
            // The same checks as the other posts; the two angles and the verticality are each
            // formatted to two decimals.
            String randomCode = SysOperator.getRandomCode();
            String timestamp = inclinationDataBean.getTimestamp();
            String degreeX = DecimalConvert.numberFormat(inclinationDataBean.getDegreeX(), "0.00");
            String degreeY = DecimalConvert.numberFormat(inclinationDataBean.getDegreeY(), "0.00");
            String vertical = DecimalConvert.numberFormat(inclinationDataBean.getVertical(), "0.00");
            int or = inclinationDataBean.getOr();
            String uuid = inclinationDataBean.getUuid() == null ? "" : inclinationDataBean.getUuid();
            if (CharUtils.checkLength("随机码", randomCode, 128)) {
                return;
            }

            if (CharUtils.checkLength("uuid", uuid, 32)) {
                return;
            }
            uploadServer.UpLoadIncIinationData(randomCode,
                    timestamp,
                    degreeX,
                    degreeY,
                    vertical,
                    or,
                    uuid,
                    uploadCallBack);
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * 上传成果
     *
     * @param resultModel
     * @param callback
     */
    public void postResult(final ResultModel resultModel,final UploadCallback callback) {

        // Not wrapped in a try, so a null resultModel or uploadServer throws to the caller; in
        // postResult2Server that exception is caught and logged by the loop.
        String randomCode = SysOperator.getRandomCode();

        String terminalid = resultModel.getTerminalId();
        String machineid = resultModel.getMachineId();
        String siteintervalid = resultModel.getSiteIntervalId();



        // Every optional text field is sent as an empty string instead of null.
        String pileno = resultModel.getPileNo() == null ? "" : resultModel.getPileNo();
        // The precision differs by field: mileage keeps one decimal, lengths two, elevations and
        // depth three, verticality four, and filling volume five.
        String milevalue = DecimalConvert.numberFormat(resultModel.getMileValue(), "0.0");
        int dpdimeter = resultModel.getPileDiameter();
        String dplegth = DecimalConvert.numberFormat(resultModel.getDpLength(), "0.00");
        String cplegth = DecimalConvert.numberFormat(resultModel.getCpLength(), "0.00");
        String cooiletop = DecimalConvert.numberFormat(resultModel.getCooileTop(), "0.00");
        String designl = DecimalConvert.numberFormat(resultModel.getDesignL(), "0.00");
        String designh = DecimalConvert.numberFormat(resultModel.getDesignH(), "0.000");
        String topheigth = DecimalConvert.numberFormat(resultModel.getTopHeight(), "0.000");
        String gcondition = resultModel.getGeoCondition() == null ? "" : resultModel.getGeoCondition();
        String actualloc = resultModel.getActualloc() == null ? "" : resultModel.getActualloc();
        String designloc = resultModel.getDesignloc() == null ? "" : resultModel.getDesignloc();

        String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
        String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        String liftstarttime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        String liftendtime = TimeConvert.getDateToString(resultModel.getLifteTime());

        // Millisecond durations become whole seconds: 90500 ms gives 90.5, which Math.round rounds
        // to 91.
        long sinktotaltime = Math.round(resultModel.getSinkaTime() / 1000f);
        long lifttotaltime = Math.round(resultModel.getLiftaTime() / 1000f);
        // Divides by 1000d rather than 1000f because a float's 24-bit mantissa cannot keep epoch
        // milliseconds exact to the second.
        long timestamp = Math.round(resultModel.getTimesTamp() / 1000d);

        String avliftspd = DecimalConvert.numberFormat(resultModel.getAvliftspd(), "0.00");

        String sinkavgcurrent = DecimalConvert.numberFormat(resultModel.getSinkAvgCurrent(), "0.0");

        String forcebearinglayercurrent = DecimalConvert.numberFormat(resultModel.getHoldingI(), "0.0");

        int drilldiameter = resultModel.getDrillDiameter();

        String piledepth = DecimalConvert.numberFormat(resultModel.getPileDepth(), "0.000");

        String fillingvolume = DecimalConvert.numberFormat(resultModel.getPerfusionV(), "0.00000");

        String state = resultModel.getStatus() == null ? "" : resultModel.getStatus();

        String conclusion = resultModel.getConclusion() == null ? "" : resultModel.getConclusion();

        int piledepthcount = resultModel.getPileDepthCount();

        int currentcount = resultModel.getCurrentCount();

        String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();

        String holepeople = resultModel.getHolePeople() == null ? "" : resultModel.getHolePeople();

        String holephone = resultModel.getHolePhone() == null ? "" : resultModel.getHolePhone();

        String pilepeople = resultModel.getPilePeople() == null ? "" : resultModel.getPilePeople();

        String pilephone = resultModel.getPilePhone() == null ? "" : resultModel.getPilePhone();

        String remarks = resultModel.getRemarks() == null ? "" : resultModel.getRemarks();

        String verticality = DecimalConvert.numberFormat(resultModel.getVerticality(), "0.0000");

        String vendors = resultModel.getVendors() == null ? "" : resultModel.getVendors();

        String dllver = resultModel.getDllVer() == null ? "" : resultModel.getDllVer();

        // Both deviations are sent as plain String.valueOf text, without decimal formatting.
        String deviationx = String.valueOf(resultModel.getHoleDeviationX());

        String deviationy = String.valueOf(resultModel.getHoleDeviationY());

        String oldUUID = resultModel.getOldUUID() == null ? "" : resultModel.getOldUUID();

        String row = String.valueOf(resultModel.getRow());

        String sequence = String.valueOf(resultModel.getSequence());

        // These two fixed values are sent with every result, whatever the model holds.
        double sideplate = 0.25;
        double irrigationhole = 10.0;

        String pressure = String.valueOf(resultModel.getPressure());

        String sprayAmount = String.valueOf(resultModel.getSprayAmount());

        String reamingelevation = String.valueOf(resultModel.getReamingelevation());

        // The arguments are positional and must follow UploadPileResult's parameter order exactly;
        // designloc comes after sequence, not next to actualloc.
        uploadServer.UploadPileResult(randomCode,
                siteintervalid,
                pileno,
                milevalue,
                dpdimeter,
                dplegth,
                cplegth,
                cooiletop,
                designl,
                designh,
                topheigth,
                gcondition,
                actualloc,
                timestamp,
                terminalid,
                machineid,
                sinkstarttime,
                sinkendtime,
                liftstarttime,
                liftendtime,
                sinktotaltime,
                lifttotaltime,
                avliftspd,
                sinkavgcurrent,
                forcebearinglayercurrent,
                drilldiameter,
                piledepth,
                fillingvolume,
                state,
                conclusion,
                piledepthcount,
                currentcount,
                uuid,
                holepeople,
                holephone,
                pilepeople,
                pilephone,
                remarks,
                verticality,
                vendors,
                dllver,
                deviationx,
                deviationy,
                oldUUID,
                row,
                sequence,
                designloc,
                sideplate,
                irrigationhole,
                pressure,
                sprayAmount,
                reamingelevation,
                new HttpCallback() {

                    @Override
                    public void onSuccess(String data) {

                        // Stays null if Gson throws, and the finally block relies on that to
                        // report an empty reply.
                        ResultBean resultBean = null;

                        try {

                            resultBean = new Gson().fromJson(data,ResultBean.class);

                            // A result code of "0" counts as success. If resultcode is null, this
                            // throws into the catch, the same check fails again in the finally,
                            // and the callback gets the unknown-error message.
                            if (resultBean.getResultcode().equals("0"))
                            {
                                //存储上传字段
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The upload flag is set on the same ResultModel instance,
                                        // and then every column of the row with the matching UUID
                                        // is rewritten from it, on a new thread rather than the
                                        // callback's thread.
                                        resultModel.setIsUpload(1);
                                        ResultDao dao = new ResultDaoImpl();
                                        SqlParam sqlParam = new SqlParam.Builder(ResultModel.class)
                                                .selection("UUID = ?", new String[]{String.valueOf(resultModel.getUUID())})
                                                .build();
                                        dao.update(sqlParam, new UpdateCallback() {
                                            @Override
                                            public ContentValues updateReal(int position) {
                                                return resultModel.getContentValues();
                                            }
                                        });
                                        Log.e(TAG, "更新数据成果字段");
                                    }
                                }).start();
                                Log.e(TAG, "上传成功:" + data);
                            }
                            else {
                                Log.e(TAG, "上传失败:" + data);
                            }

                        } catch (Exception e) {
                            LogToFile.e(TAG, "postResult Exception:" + e.getMessage());
                        }
                        finally {
                            try {
                                // The finally reports to the callback whether or not parsing and
                                // the result-code check succeeded.
                                if (resultBean == null) {
                                    if (callback != null) {
                                        callback.failed("返回内容为空");
                                    }
                                } else if (resultBean.getResultcode().equals("0")) {

                                    if (callback != null) {
                                        callback.success("上传成功");
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.failed(resultBean.getData());
                                    }
                                }

                            } catch (Exception e) {
                                LogToFile.e(TAG, "" + data);
                                if (callback != null) {
                                    callback.failed("未知异常 上传失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // An HTTP error is only passed on to the callback; the row's upload flag
                        // is left unchanged.
                        if (callback != null) {
                            callback.failed(errorMsg);
                        }
                    }
                });
    }

    /**
     * 保存成果并加入上传队列
     *
     * @param reportModel
     * @param pilePointModel
     * @param callback
     */
    public boolean uploadResult(final ReportModel reportModel, final PilePointModel pilePointModel, final UploadCallback callback) {
        // Returns true only when the result was placed on resultQueue; true means queued, not that
        // the server has accepted it.
        boolean isUpload = false;
        try {
            final ResultModel resultModel = new ResultModel();

            ResultDao resultDao = new ResultDaoImpl();

            String uuid = pilePointModel.getUUID();
            String terminalId = SysOperator.getTerminalId();
            String machineId = SysOperator.getMachineId();

            // The same selection, by UUID, terminal and machine, is used both to load an existing
            // row and later to update it.
            SqlParam resqlParam = new SqlParam.Builder("ResultModel")
                    .selection("UUID = ? AND TerminalId = ? AND MachineId = ?",
                            new String[]{uuid, terminalId, machineId})
                    .build();

            resultDao.query(resqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    // When a matching row exists, its stored values seed the model, and the report
                    // values below overwrite most of them.
                    resultModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String info) {
                    // Runs only when no row matches, and fills the identity and design fields from
                    // the pile point; setHoldingI and setRemarks are set again below anyway.
                    resultModel.setTerminalId(SysOperator.getTerminalId());
                    resultModel.setMachineId(SysOperator.getMachineId());
                    resultModel.setMileValue(pilePointModel.getMileValue());
                    resultModel.setDesignL(pilePointModel.getDpLength());
                    resultModel.setDesignH(pilePointModel.getDesignH());
                    resultModel.setSiteIntervalId(pilePointModel.getSiteIntervalId());
                    resultModel.setUUID(pilePointModel.getUUID());
                    resultModel.setPileDiameter(pilePointModel.getPileDiameter());
                    resultModel.setPileNo(pilePointModel.getPileName());
                    resultModel.setActualloc(Actualloc(pilePointModel));
                    String designX = DecimalConvert.numberFormat(pilePointModel.getDesignX(), "0.00000000");
                    String designY = DecimalConvert.numberFormat(pilePointModel.getDesignY(), "0.00000000");
                    String designH = DecimalConvert.numberFormat(pilePointModel.getDesignH(), "0.00");
                    // The design location is X, Y and H joined with "λ", keeping eight, eight and
                    // two decimals.
                    String designLoc = designX + "λ" + designY + "λ" + designH;
                    resultModel.setDesignloc(designLoc);
                    resultModel.setMaterial(pilePointModel.getMaterial());
                    resultModel.setHoldingI(reportModel.getHoldingI());
                    resultModel.setRemarks(reportModel.getRemarks());
                    resultModel.setDrillDiameter(pilePointModel.getPileDiameter());
                    double offsetX = Math.abs(pilePointModel.getInfactX() - pilePointModel.getDesignX());
                    double offsetY = Math.abs(pilePointModel.getInfactY() - pilePointModel.getDesignY());

                    // The planar distance from the design point to the actual point, times 1000
                    // and truncated to an int: offsets of 3 and 4 give 5, stored as 5000.
                    int offsetTotal = (int) (Math.sqrt(Math.pow(offsetX, 2) + Math.pow(offsetY, 2)) * 1000);
                    resultModel.setHoleDeviationY(offsetTotal);
                    resultModel.setOldUUID(pilePointModel.getOldUUID());
                    resultModel.setRow(pilePointModel.getRow());
                    resultModel.setSequence(pilePointModel.getSequence());
                }
            });

            // Computed again on every call, so an existing row also gets a fresh actual location
            // from the current board correction.
            resultModel.setActualloc(Actualloc(pilePointModel));

            resultModel.setHoleDeviationX(reportModel.getHoleDeviationX());
            resultModel.setHoleDeviationY(reportModel.getHoleDeviationY());

            resultModel.setCpLength(pilePointModel.getCpLength());
            resultModel.setDpLength(pilePointModel.getDpLength());

            resultModel.setPileDepth(reportModel.getPileDrillDepth());
            resultModel.setHoldingI(reportModel.getHoldingI());
            resultModel.setSinksTime(reportModel.getSinksTime());
            resultModel.setSinkeTime(reportModel.getSinkeTime());
            resultModel.setLiftsTime(reportModel.getLiftsTime());
            resultModel.setLifteTime(reportModel.getLifteTime());
            resultModel.setLiftaTime(reportModel.getLiftaTime());
            resultModel.setSinkaTime(reportModel.getSinkaTime());
            resultModel.setTimesTamp(reportModel.getTimesTamp());

            // Lift time in milliseconds is rounded to whole minutes: 150000 ms is 2.5 minutes,
            // which rounds to 3, so a drill depth of 12 gives an average lift speed of 4.
            int dpunit = Math.round(reportModel.getLiftaTime() / 60000f);

            // A lift shorter than 30000 ms rounds to 0 minutes, and the speed is then set to 0
            // instead of dividing by zero.
            if (dpunit != 0)
                resultModel.setAvliftspd(reportModel.getPileDrillDepth() / dpunit);
            else
                resultModel.setAvliftspd(0);

            resultModel.setPerfusionV(reportModel.getPerfusionV());
            resultModel.setRemarks(reportModel.getRemarks() == null ? "" : reportModel.getRemarks());
            resultModel.setCooileTop(reportModel.getCooileTop());
            resultModel.setTopHeight(reportModel.getTopHeight());

            resultModel.setVerticality(reportModel.getVerticality());
            resultModel.setStatus(reportModel.getStatus());
            resultModel.setConclusion(reportModel.getConclusion());
            resultModel.setHolePeople(reportModel.getHolePeople());
            resultModel.setHolePhone(reportModel.getHolePhone());

            resultModel.setPilePeople(reportModel.getPilePeople());
            resultModel.setPilePhone(reportModel.getPilePhone());

            resultModel.setSinkAvgCurrent(reportModel.getAvgElectirc());
            resultModel.setCurrentCount(reportModel.getCurrentCount());
            resultModel.setPileDepthCount(reportModel.getPileDepthCount());
            resultModel.setDrillDiameter(pilePointModel.getPileDiameter());
            resultModel.setGeoCondition(reportModel.getGeoCondition());
            // The zone type reflects isNeedUpload at the moment of this call.
            resultModel.setType(isNeedUpload ? PilingZoneTypeEnum.network.type : PilingZoneTypeEnum.manully.type);
            resultModel.setPressure(reportModel.getPressure());
            resultModel.setSprayAmount(reportModel.getSprayAmount());
            resultModel.setReamingelevation(reportModel.getReamingelevation());

            // Rewrites the matching row with every column from resultModel.
            resultDao.update(resqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return resultModel.getContentValues();
                }
            });

            PilePointDao pilePointDao = new PilePointDaoImpl();

            SqlParam pilesqlParam = new SqlParam.Builder(PilePointModel.class)
                    .selection("UUID = ?", new String[]{String.valueOf(pilePointModel.getUUID())})
                    .build();
            // Saves the caller's pile point as passed in; this method does not change it.
            pilePointDao.update(pilesqlParam, new UpdateCallback() {
                @Override
                public ContentValues updateReal(int position) {
                    return pilePointModel.getContentValues();
                }
            });

            //系统是否允许过程上传进行成果上传
            if (isNeedUpload) {
                //服务是否存在
                if (uploadServer != null) {

                    //上传数据放入共享区域
                    resultQueue.put(resultModel);

                    // Success here only means the result was queued. The later upload runs
                    // postResult with a null callback, so this callback never hears the server's
                    // reply.
                    if (callback != null) {
                        callback.success("已加入上传队列");
                    }

                    isUpload = true;

                } else {
                    if (callback != null) {
                        callback.failed("未开启网络上传");
                    }
                }

            }
            //非上传
            else {
                if (callback != null) {
                    callback.failed("当前桩区非下载无法上传");
                }
            }
        } catch (Exception ex) {
            // Any failure along the way, such as a null pilePointModel, ends here with the generic
            // failure message and a return value of false.
            if (callback != null) {
                callback.failed("未知异常");
            }
            Log.e(TAG, "" + ex.getMessage());
        }
        return isUpload;
    }

    /**
     * Builds the actual location as "first value λ second value λ InfactH", or an empty string if
     * anything throws.
     */
    private String Actualloc(PilePointModel pilePointModel) {

        String actualLoc;
        try {

            // Stays all zeros when there is no SSM node or board server, so the result then
            // becomes "0.0λ0.0λ" followed by InfactH.
            double point[] = new double[3];
            double X = 0, Y = 0, H = 0;

            SsmNode ssmNode = CanBus.Instance().getSsm();

            if (ssmNode != null) {

                BoardServer boardServer = (BoardServer) ssmNode.get("SSM_BOARD");

                if (boardServer != null) {

                    // The three branches on each axis all come down to the design value minus the
                    // correction: a delta of -0.2 goes through the last branch, adds 0.2, and
                    // gives the same result as subtracting -0.2.
                    if (boardServer.pointCorrect.getDlatX() == 0)
                        X = pilePointModel.getDesignX();
                    if (boardServer.pointCorrect.getDlatX() > 0)
                        X = pilePointModel.getDesignX() - boardServer.pointCorrect.getDlatX();
                    if (boardServer.pointCorrect.getDlatX() < 0)
                        X = pilePointModel.getDesignX() + Math.abs(boardServer.pointCorrect.getDlatX());

                    if (boardServer.pointCorrect.getDltaY() == 0)
                        Y = pilePointModel.getDesignY();
                    if (boardServer.pointCorrect.getDltaY() > 0)
                        Y = pilePointModel.getDesignY() - boardServer.pointCorrect.getDltaY();
                    if (boardServer.pointCorrect.getDltaY() < 0)
                        Y = pilePointModel.getDesignY() + Math.abs(boardServer.pointCorrect.getDltaY());

                    if (boardServer.pointCorrect.getDltaZ() == 0)
                        H = pilePointModel.getDesignH();
                    if (boardServer.pointCorrect.getDltaZ() > 0)
                        H = pilePointModel.getDesignH() - boardServer.pointCorrect.getDltaZ();
                    if (boardServer.pointCorrect.getDltaZ() < 0)
                        H = pilePointModel.getDesignH() + Math.abs(boardServer.pointCorrect.getDltaZ());

                    // The conversion gets the corrected X, Y and H. Element 1 is written before
                    // element 0, and both are treated as radians and converted to degrees.
                    point = Convertor.xyhtoBLH(X, Y, H);
                }
            }
            // The height part is the pile point's InfactH, not the corrected H passed to the
            // conversion.
            actualLoc = Math.toDegrees(point[1]) + "λ" + Math.toDegrees(point[0]) + "λ" + pilePointModel.getInfactH();
        } catch (Exception e) {
            e.printStackTrace();
            // With an empty string, the caller stores and uploads an empty actual location and
            // gets no error.
            actualLoc = "";
        }
        return actualLoc;
    }
}
