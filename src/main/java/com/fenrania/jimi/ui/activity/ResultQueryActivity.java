/*
 * Lists the pile zones stored in the local database and, once one is picked, loads that zone's
 * pile results into a second list, twenty rows per page ordered by SinkeTime descending, or only
 * the rows whose PileNo equals a typed value. Each query runs in an AsyncTask that reads the
 * database in the background and then, on the UI thread, replaces the shared dataResult list and
 * the page label while a progress HUD is shown. Tapping a result opens DialogResult, and its
 * callback starts UploadTask. That task either posts every process row with the result's UUID as
 * depth data through UploadServer, or posts the result itself through IotServer. initViews must
 * run before initData, because setWorkPilingZone uses the adapters and page label that initViews
 * creates.
 */
package com.fenrania.jimi.ui.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqDepthDataBean;
import com.tj.cn.baseframework.bean.ReqDeviationDataBean;
import com.tj.cn.baseframework.bean.ReqElectricDataBean;
import com.tj.cn.baseframework.bean.ReqInclinationDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.upload.UploadServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.callback.Result_DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.callback.UploadCallback;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.jimi.ui.adapter.ResultAdapter;
import com.fenrania.jimi.ui.dialog.DialogResult;
import com.fenrania.jimi.ui.view.DialogUtils;
import com.fenrania.jimi.ui.view.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 桩基结果查询
 */
public class ResultQueryActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ResultQueryActivity";
    /**
     * Rows per page. It is the SQL row limit, it scales the offset as (page - 1) * PAGE_SIZE, and
     * it is the divisor when the page count is rounded up.
     */
    private static final int PAGE_SIZE = 20;
    private final static String startTime = "2022-03-13 08:00:00";
    private final static String endTime = "2022-03-13 09:00:01";
    /**
     * Backing list shared with resultAdapter. Only the query tasks' onPostExecute replaces its
     * contents, and onItemClick indexes it by the tapped row position, so it must stay in step
     * with the adapter.
     */
    private List<ResultModel> dataResult = new ArrayList<>();
    /**
     * Filled by the zone query in initData and indexed by position in setWorkPilingZone.
     */
    private List<PilingZoneModel> dataPilingZone = new ArrayList<>();
    /**
     * Total row count for the selected zone, or -1 while it is unknown; -1 turns off the upper
     * page bound in QueryWithPage. Being static, this and currentPage are shared by every
     * instance of this screen and survive its recreation.
     */
    private static int allCount = -1;

    private ListView lvPilingZone, lvResult;
    /**
     * The selected zone, null until setWorkPilingZone picks a valid position. Both query methods
     * refuse to run while it is null, for example when the zone table has no rows.
     */
    private PilingZoneModel pilingZone;
    private PilingZoneManagerAdapter pilingZoneAdapter;
    private ResultAdapter resultAdapter;
    /**
     * Spinner position: 0 means the query box holds a page number, and any other position means it
     * holds a pile number.
     */
    private int queryType = 0;
    private EditText et_queryContent;
    /**
     * Created in initData; ifdata parses with it, and any exception there, including one raised
     * before this is set, makes ifdata return false.
     */
    private SimpleDateFormat format;
    /**
     * Last page loaded successfully; the previous and next buttons step from it. QueryWithName
     * sets it to 0, so "next" then asks for page 1 and "previous" asks for page 0, which
     * queryData4Page rejects.
     */
    private static int currentPage = 1;
    /**
     * Looked up by key from the CanBus service map in initData; the result upload returns false
     * while this is null.
     */
    private IotServer serviceServer;
    private UploadServer uploadServer;
    private TextView tv_pageIndex;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_query);
        // Registers the screen with ActivityManager; the back button ends it through the same
        // manager.
        ActivityManager.getInstance().pushStack(this);

        // Views and adapters must exist before initData, whose call to setWorkPilingZone uses
        // pilingZoneAdapter and tv_pageIndex.
        initViews();
        initData();
    }

    /**
     * 初始化ui
     */
    private void initViews() {
        // Any exception here is only logged, so the fields assigned after the failing step stay
        // null.
        try {
            setTitle(true, getResources().getString(R.string.resultQuery_title),
                    false, false);
            LinearLayout mBack = (LinearLayout) findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);

            //查询控件设置
            lvPilingZone = findViewById(R.id.lv_pilingZone_resultQuery);
            lvResult = findViewById(R.id.lv_result_resultQuery);
            //查询控件监听
            lvPilingZone.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);
            //查询控件适配器设置
            pilingZoneAdapter = new PilingZoneManagerAdapter(this, dataPilingZone);
            lvPilingZone.setAdapter(pilingZoneAdapter);
            resultAdapter = new ResultAdapter(this, dataResult);
            lvResult.setAdapter(resultAdapter);
            //查询条件分页控件初始化
            Button btn_lastPage = findViewById(R.id.btn_lastpage_resultQuery);
            Button btn_nextPage = findViewById(R.id.btn_nextpage_resultQuery);
            tv_pageIndex = findViewById(R.id.tv_page_resultQuery);
            // At first display allCount is -1, so the label shows a total of 1 page; currentPage
            // may still hold a value left by an earlier instance because it is static.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);
            //查询控件初始化
            NiceSpinner ns_queryType = (NiceSpinner) findViewById(R.id.ns_condition_resultQuery);
            ns_queryType.setSelectedIndex(0);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only the index is stored; no query runs until the query button is pressed.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            et_queryContent = (EditText) findViewById(R.id.et_condition_resultQuery);
            Button btn_query = (Button) findViewById(R.id.btn_query_resultQuery);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * 生成当前页码数
     *
     * @return
     */
    private String generatePage() {
        // Page count rounds up, at least 1: allCount 45 gives 3 pages, 40 gives 2, and 0 or the
        // initial -1 give 1, so the label reads page 1 of 1 before any count is known.
        String info = "第" + currentPage + "页/" + "共" + Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE) + "页";
        return info;
    }

    /**
     * 切换当前工作桩区
     *
     * @param position
     */
    private void setWorkPilingZone(int position) {
        // Guards the index. With no zones getCount() is 0, so the startup call with 0 does nothing
        // and pilingZone stays null.
        if (position < pilingZoneAdapter.getCount()) {
            pilingZone = dataPilingZone.get(position);
            pilingZoneAdapter.setDefselect(position);
            // Clears the previous zone's total so the new zone's first page is not checked against
            // the old page count.
            allCount = -1;
            // Starts loading page 1 in the background; the highlight change below is applied at
            // once, before that load finishes.
            queryData4Page(1);
            pilingZoneAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            // If this lookup or cast throws, the catch below also skips the zone loading that
            // follows.
            serviceServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");

            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
            // Empties the list first so repeated calls do not duplicate zones.
            dataPilingZone.clear();
            PilingZoneDao pilingZoneDao = new PilingZoneDaoImpl();
            SqlParam pilingZoneSql = new SqlParam.Builder(PilingZoneModel.class)
                    .build();
            // Each queryReal call builds one model from the cursor and appends it.
            // setWorkPilingZone(0) reads the list right after this call, so it sees only the zones
            // added by then.
            pilingZoneDao.query(pilingZoneSql, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    dataPilingZone.add(model);
                }

                @Override
                protected void queryEmptyReal(String info) {

                }
            });
            // The current site interval id is handed to the adapter, but the selection below is
            // always position 0, whatever this id is.
            String siteInterval = SysOperator.getSiteIntervalId();
            pilingZoneAdapter.setCurrentPilingZone(siteInterval);
            setWorkPilingZone(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    /**
     * 控件点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lastpage_resultQuery:
                // Going below page 1 is rejected in queryData4Page with a toast; going past the
                // last known page is rejected inside QueryWithPage.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_nextpage_resultQuery:
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_query_resultQuery:
                String value = et_queryContent.getText().toString();
                if (CharUtils.isEmpty(value)) {
                    ToastUtil.showMsg("请输入查询条件");
                } else {
                    // In page mode the text must parse as an int. "abc" throws and shows the
                    // format toast, while "0" or "-3" parse and are then rejected by
                    // queryData4Page.
                    if (queryType == 0) {
                        try {
                            int page = Integer.parseInt(value);
                            queryData4Page(page);
                        } catch (Exception e) {
                            ToastUtil.showMsg("请输入正确页码格式");
                        }
                    } else {
                        // Any other mode matches PileNo exactly within the selected zone, with no
                        // paging.
                        queryData4Name(value);
                    }
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * 分页方式查询
     */
    private void queryData4Page(int page) {
        // The null-zone and lower-bound checks run here on the UI thread; the upper bound is
        // checked in the background because it depends on allCount.
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中桩区");
            } else {
                if (page < 1) {
                    ToastUtil.showMsg("请输入正确页码");
                } else {
                    final String siteIntervalId = pilingZone.getSiteIntervalId();
                    // Each query gets its own HUD: the task shows it in onPreExecute and dismisses
                    // it in onPostExecute.
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    // The zone id goes in as params[0], which is how QueryWithPage reads it.
                    new QueryWithPage(hud, page).execute(siteIntervalId);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    /**
     * 桩点方式查询
     *
     * @param name 桩点名称
     */
    private void queryData4Name(String name) {
        try {
            if (pilingZone == null) {
                ToastUtil.showMsg("当前无选中夯区");
            } else {
                final String siteIntervalId = pilingZone.getSiteIntervalId();
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("加载中...");
                // Parameter order (zone id, then name) matches params[0] and params[1] in
                // QueryWithName.
                new QueryWithName(hud).execute(siteIntervalId, name);
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    /**
     * 查询条件点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_pilingZone_resultQuery:
                setWorkPilingZone(position);
                break;
            case R.id.lv_result_resultQuery:
                try {
                    // Row position indexes dataResult directly, since resultAdapter is backed by
                    // that list.
                    ResultModel resultModel = dataResult.get(position);
                    DialogResult dialogResult = new DialogResult(resultModel);
                    dialogResult.setCallBack(new Result_DialogCallBack() {
                        @Override
                        public void click(Object object, int type) {
                            ResultModel resultData = (ResultModel) object;
                            // An empty random code blocks any upload. The post methods also pass
                            // it through CharUtils.checkLength before sending.
                            String randomCode = SysOperator.getRandomCode();
                            if (CharUtils.isEmpty(randomCode)) {
                                ToastUtil.showMsg("请先登录");
                            } else {
                                KProgressHUD hud = new KProgressHUD(ResultQueryActivity.this);
                                hud.setLabel("开始上传");
                                // The type from the dialog is compared with
                                // DialogResult.UPLOAD_PROCESS and UPLOAD_RESULT in doInBackground
                                // to pick what gets sent.
                                UploadTask task = new UploadTask(hud, type);
                                task.execute(resultData);
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    dialogResult.show();
                } catch (Exception e) {
                    Log.e(TAG, "" + e.getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询操作
     */
    @SuppressLint("StaticFieldLeak")
    class QueryWithPage extends AsyncTask<String, Integer, Boolean> {
        /**
         * count and rows are filled in the background and published only in onPostExecute. page is
         * committed to currentPage only on success, so a rejected page leaves the current one
         * unchanged.
         */
        private int page, count;
        private KProgressHUD hud;
        private List<ResultModel> rows;

        QueryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // The half-second pause comes before every check, so each paging attempt, even a
                // rejected one, keeps the HUD up at least that long.
                Thread.sleep(500);
                String siteIntervalId = params[0];
                if (page < 1) {
                    return false;
                }
                // With allCount 45, maxPage is 3 and page 4 returns false. While the count is
                // unknown (-1) this check is skipped, so the first load after a zone switch always
                // queries.
                if (allCount != -1) {
                    int maxPage = Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE);
                    if (page > maxPage) {
                        return false;
                    }
                }
                String limit = String.valueOf(PAGE_SIZE);
                // Page 3 gives offset 40 and the limit string "40,20", so it asks for the 20 rows
                // after the first 40.
                String offset = String.valueOf((page - 1) * PAGE_SIZE);

                ResultDao dao = new ResultDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .orderBy("SinkeTime DESC")
                        .limit(offset + "," + limit)
                        .build();

                SqlParam countSql = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // Counts every result row of the zone. The total becomes allCount only if the
                // whole task succeeds.
                count = dao.queryCount(countSql);
                // The list view's rows are replaced on the UI thread, in onPostExecute.
                rows = dao.queryAll(sqlParam);
                Log.i(TAG, "--" + rows.size());
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Only a successful run swaps the rows, page number and total together, and it does so
            // on the UI thread where the adapter is notified.
            if (result) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                // A rejected page number and an exception both return false, so both show this
                // same toast.
                ToastUtil.showMsg("请输入正确页码");
            }
            // Dismissed on both paths, so the HUD never stays up after the task ends.
            DialogUtils.dimissDialog(hud);
        }
    }

    /**
     * 桩点查询操作
     */
    @SuppressLint("StaticFieldLeak")
    class QueryWithName extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private List<ResultModel> rows;

        QueryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String siteIntervalId = params[0];
                String name = params[1];
                // onClick already blocks empty input; this returns false for any other caller that
                // passes an empty name.
                if (CharUtils.isEmpty(name)) {
                    return false;
                }

                ResultDao dao = new ResultDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder(ResultModel.class)
                        .selection("SiteIntervalId = ? AND PileNo = ?",
                                new String[]{siteIntervalId, name})
                        .build();
                // All rows of this zone with exactly this PileNo are loaded, without a limit or
                // ordering clause.
                rows = dao.queryAll(sqlParam);
                Thread.sleep(500);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                dataResult.clear();
                dataResult.addAll(rows);
                resultAdapter.notifyDataSetChanged();
                // 0 marks the list as a search result rather than a page, so the label reads page
                // 0 of the last known total.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确夯点名");
            }
            DialogUtils.dimissDialog(hud);
        }
    }


    /**
     * 上传结果任务
     */
    @SuppressLint("StaticFieldLeak")
    class UploadTask extends AsyncTask<ResultModel, Integer, Boolean> {
        private ResultModel resultModel;
        private KProgressHUD hud;
        /**
         * Holds DialogResult.UPLOAD_PROCESS or UPLOAD_RESULT; it decides which of the two upload
         * branches in doInBackground runs.
         */
        private int tag = 0;
        private UploadCallback callback;

        public UploadTask(KProgressHUD hud, int tag) {
            this.hud = hud;
            this.tag = tag;
            callback = new UploadCallback() {
                @Override
                public void success(Object object) {
                    if (hud != null) {
                        DialogUtils.dimissDialog(hud);
                    }
                    queryData4Page(1);
                }

                @Override
                public void failed(Object object) {
                    if (hud != null) {
                        DialogUtils.dimissDialog(hud);
                    }
                }
            };
        }

        @Override
        protected void onPreExecute() {
            if (hud != null) {
                hud.show();
            }
        }

        @Override
        protected Boolean doInBackground(ResultModel... args) {
            try {
                // A null model returns false and shows the failure toast.
                resultModel = args[0];
                if (resultModel == null) {
                    return false;
                }
                PilingProcessDao processDao = new PilingProcessDaoImpl();
                // Process rows are selected by the result's UUID and ordered by Timetemp, so they
                // are posted in time order.
                SqlParam sqlParam = new SqlParam.Builder(PilingProcessModel.class)
                        .selection("UUID = ?", new String[]{resultModel.getUUID()})
                        .orderBy("Timetemp")
                        .build();
                List<PilingProcessModel> pilings = processDao.queryAll(sqlParam);
                // The process rows are queried for both tags, but only UPLOAD_PROCESS posts them.
                if (tag == DialogResult.UPLOAD_PROCESS) {
                    for (int i = 0; i < pilings.size(); i++) {
                        PilingProcessModel data = pilings.get(i);
                        Log.i(TAG, "原始--" + TimeConvert.getTimeToString(data.getTimetemp()));
                        // Each row has its own try, so a row that throws is logged and the loop
                        // goes on. There is a 50 ms pause after each successful post.
                        try {
                            String timestamp = TimeConvert.getTimeToString(data.getTimetemp());
                            if (tag == DialogResult.UPLOAD_PROCESS) {
                                ReqDepthDataBean reqDepthDataBean = new ReqDepthDataBean();
                                reqDepthDataBean.setTimestamp(timestamp);
                                reqDepthDataBean.setOr(data.getOrderNumber());
                                reqDepthDataBean.setUuid(data.getUUID());
                                reqDepthDataBean.setVertical(data.getVerticality());
                                reqDepthDataBean.setDepthValue(data.getOffsetZ());
                                // postDepth only queues the request with uploadCallBack, which
                                // logs the outcome; a rejected row therefore does not change this
                                // task's result.
                                postDepth(reqDepthDataBean);
                            }
                            Thread.sleep(50);
                        } catch (Exception ex) {
                            Log.e(TAG, "doInBackground Exception:" + ex.getMessage());
                        }
                        // Publishes the rows still to send. With 10 rows it reports 9 after the
                        // first and 0 after the last, which onProgressUpdate shows on the HUD.
                        publishProgress(pilings.size() - i - 1);
                    }
                }
                if (tag == DialogResult.UPLOAD_RESULT) {
                    // The result upload needs IotServer; if the lookup in initData found none, the
                    // task fails.
                    if (serviceServer == null) {
                        return false;
                    }
                    postResult(resultModel, null);
                }
                // true means only that no exception escaped before this point, not that the server
                // accepted the data.
                Thread.sleep(1000);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (hud != null) {
                hud.updateLabel("剩余条数" + values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Either way the HUD is dismissed, after a success or failure toast.
            if (aBoolean) {
                ToastUtil.showMsg("上传成功");
                DialogUtils.dimissDialog(hud);
            } else {
                ToastUtil.showMsg("上传失败");
                DialogUtils.dimissDialog(hud);
            }
        }
    }

    /**
     * 判断数据是否在时间段内
     */
    private boolean ifdata(String data) {
        // Parses both bounds and the input with format. Any parse failure, or a null format,
        // leaves the result false.
        boolean isdata = false;
        try {
            Date begin = format.parse(startTime);
            Date end = format.parse(endTime);
            Date now = format.parse(data);
            isdata = TimeConvert.isBetweenTwoDate(now, begin, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isdata;
    }

    /**
     * 处理数据+XX小时
     *
     * @param day 原始时间
     * @param x   小时数
     * @return
     */
    public static String addDateHOUR(String day, int x) {
        // Uses a new formatter per call, so this static method does not depend on initData. A time
        // of 22:30:00 plus 3 hours rolls over to 01:30:00 on the next day; input that cannot be
        // parsed returns "".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(day);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (date == null) return "";
        Log.i(TAG, "front:" + format.format(date)); //显示输入的日期
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.HOUR, x);
        date = cal.getTime();
        Log.i(TAG, "after:" + format.format(date)); //显示更新后的日期
        return format.format(date);
    }

    /**
     * 上报施工结果
     */
    private void postResult(ResultModel resultModel, UploadCallback callback) {
        // This id is later parsed with Integer.parseInt. A non-numeric value throws out of this
        // method, and UploadTask's catch then returns false.
        String machineid = resultModel.getMachineId();
        String siteintervalid = resultModel.getSiteIntervalId();
        String pileno;
        if (resultModel.getPileNo() == null) {
            pileno = "";
        } else {
            pileno = resultModel.getPileNo();
        }
        int dpdimeter = resultModel.getPileDiameter();
        double dplegth = resultModel.getDpLength();
        String sinkstarttime = TimeConvert.getDateToString(resultModel.getSinksTime());
        String sinkendtime = TimeConvert.getDateToString(resultModel.getSinkeTime());
        String liftstarttime = TimeConvert.getDateToString(resultModel.getLiftsTime());
        String liftendtime = TimeConvert.getDateToString(resultModel.getLifteTime());
        // Divided by 1000 as a float and rounded half up: 12499 gives 12 and 12500 gives 13.
        long sinktotaltime = Math.round(resultModel.getSinkaTime() / 1000f);
        long lifttotaltime = Math.round(resultModel.getLiftaTime() / 1000f);
        double piledepth = resultModel.getPileDepth();
        int piledepthcount = resultModel.getPileDepthCount();
        // A null UUID or pile number is sent as an empty string, never as null.
        String uuid = resultModel.getUUID() == null ? "" : resultModel.getUUID();
        double verticality = resultModel.getVerticality();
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

        //该点实际施工坐标
        String actualloc = resultModel.getActualloc();
        //该点设计施工坐标
        String designloc = resultModel.getDesignloc();
        // Each location string must split on "λ" into at least three numbers X, Y and H, for
        // example "100.5λ200.25λ3.0" gives 100.5, 200.25 and 3.0. Fewer parts, a null string or a
        // non-numeric part throws to the caller.
        String[] actualParts = actualloc.split("λ");
        String[] designParts = designloc.split("λ");
        double currentX = Double.parseDouble(actualParts[0]);
        double currentY = Double.parseDouble(actualParts[1]);
        double currentH = Double.parseDouble(actualParts[2]);
        reqResultDataBean.setCurrentX(currentX);
        reqResultDataBean.setCurrentY(currentY);
        reqResultDataBean.setCurrentH(currentH);
        double designX = Double.parseDouble(designParts[0]);
        double designY = Double.parseDouble(designParts[1]);
        double designH = Double.parseDouble(designParts[2]);
        reqResultDataBean.setDesignX(designX);
        reqResultDataBean.setDesignY(designY);
        reqResultDataBean.setDesignH(designH);
        reqResultDataBean.setVertical(verticality);
        // Sends the filled bean through IotServer; the callback parameter of this method is not
        // passed on.
        serviceServer.UploadPileResult(reqResultDataBean);
    }

    /**
     * 上报过程数据电流
     *
     * @param electricBean
     */
    private void postElectric(final ReqElectricDataBean electricBean) {
        try {
            String randomCode = SysOperator.getRandomCode();
            String timestamp = electricBean.getTimestamp();
            //电流保留两位小数点
            String currentvalue = DecimalConvert.numberFormat(electricBean.getCurrentvalue(), "0.00");
            int or = electricBean.getOr();
            String uuid = electricBean.getUuid() == null ? "" : electricBean.getUuid();
            // The upload goes out only when both checkLength calls return false, with 128 applied
            // to the random code and 32 to the uuid.
            if (!CharUtils.checkLength("随机码", randomCode, 128)
                    && !CharUtils.checkLength("uuid", uuid, 32)) {
                uploadServer.UpLoadCurrentData(randomCode, timestamp, currentvalue, or, uuid, uploadCallBack);
            }
        } catch (Exception ex) {
            Log.e(TAG, "postElectric Exception:" + ex.getMessage());
        }
    }

    /**
     * 上报过程数据深度
     *
     * @param depthBean
     */
    private void postDepth(final ReqDepthDataBean depthBean) {
        try {
            String randomCode = SysOperator.getRandomCode();
            String timestamp = depthBean.getTimestamp();
            // The order number is sent as a string here, whereas the electric, deviation and
            // inclination uploads pass it as an int.
            String or = String.valueOf(depthBean.getOr());
            String offset = DecimalConvert.numberFormat(depthBean.getDepthValue(), "0.00");
            // Verticality is sent unformatted through String.valueOf, unlike the depth, which is
            // cut to two decimals.
            String vertical = String.valueOf(depthBean.getVertical());
            String uuid = depthBean.getUuid() == null ? "" : depthBean.getUuid();
            if (!CharUtils.checkLength("随机码", randomCode, 128) && !CharUtils.checkLength("uuid", uuid, 32)) {
                Log.i(TAG, "深度" + offset);
                uploadServer.UpLoadDepthData(randomCode, timestamp, offset, or, uuid, vertical, uploadCallBack);
            }
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * 上报过程数据偏差
     *
     * @param reqDeviationDataBean
     */
    private void postDeviation(final ReqDeviationDataBean reqDeviationDataBean) {
        try {
            String randomCode = SysOperator.getRandomCode();
            String timestamp = reqDeviationDataBean.getTimestamp();
            //坐标保留两位小数点
            String offsetX = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetX(), "0.00");
            String offsetY = DecimalConvert.numberFormat(reqDeviationDataBean.getOffsetY(), "0.00");
            int or = reqDeviationDataBean.getOr();
            String uuid = reqDeviationDataBean.getUuid()==null?"":reqDeviationDataBean.getUuid();
            if (!CharUtils.checkLength("随机码", randomCode, 128)
                    && !CharUtils.checkLength("uuid", uuid, 32)) {
                uploadServer.UpLoadDeviationData(randomCode, timestamp, offsetX, offsetY, or, uuid, uploadCallBack);
            }
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * 上报过程数据倾角
     *
     * @param reqInclinationDataBean
     */
    private void postIncIination(final ReqInclinationDataBean reqInclinationDataBean) {
        try {
            String randomCode = SysOperator.getRandomCode();
            String timestamp = reqInclinationDataBean.getTimestamp();
            String degreeX = DecimalConvert.numberFormat(reqInclinationDataBean.getDegreeX(), "0.00");
            String degreeY = DecimalConvert.numberFormat(reqInclinationDataBean.getDegreeY(), "0.00");
            // Unlike postDepth, verticality here is also cut to two decimals.
            String vertical = DecimalConvert.numberFormat(reqInclinationDataBean.getVertical(), "0.00");
            int or = reqInclinationDataBean.getOr();
            String uuid = reqInclinationDataBean.getUuid() == null ? "" : reqInclinationDataBean.getUuid();
            if (!CharUtils.checkLength("随机码", randomCode, 128)
                    && !CharUtils.checkLength("uuid", uuid, 32)) {
                uploadServer.UpLoadIncIinationData(randomCode, timestamp, degreeX, degreeY, vertical, or, uuid, uploadCallBack);
            }
        } catch (Exception ex) {
            Log.e(TAG, "postDepth Exception:" + ex.getMessage());
        }
    }

    /**
     * Shared by all four process-data post methods. It only logs, so no upload outcome reaches
     * UploadTask or the HUD.
     */
    private HttpCallback uploadCallBack = new HttpCallback() {
        @Override
        public void onSuccess(String data) {
            Log.d(TAG, "onSuccess:" + data.toString());
        }

        @Override
        public void onError(String errorMsg) {
            Log.e(TAG, "onError:" + errorMsg);
        }
    };
}
