/*
 * Runs three platform requests in order: the sites, then the intervals of the tapped site, then
 * the piles of the tapped interval. Each request runs as a Download task that blocks in the
 * background until its HTTP callback answers, then updates the lists on the UI thread. The site
 * and interval fields carry the user's choices between steps: a site tap clears interval, and the
 * download button needs one to be set. The PILES step writes the zone and its piles to the
 * database and SysOperator, then has the data source and the track component load them.
 */
package com.fenrania.jimi.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.view.DialogUtils;
import com.fenrania.jimi.ui.view.kprogresshud.KProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.upload.UploadServer;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 项目管理: the logged-in operator's sites (UploadServer.DownSiteBySectId), the chosen site's
 * intervals (DownSiteInterval), and the download of the chosen interval's piles (DownPiles). The
 * interval is stored as a network pile zone with its piles and becomes the working zone; the
 * guidance screen's data source then loads it and its map reads the piles around the rig again.
 */
public class ProjectManagerActivity extends TitledActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = "ProjectManagerActivity";
    /**
     * Step codes pick which UploadServer call request makes and which branch runs in
     * doInBackground and onPostExecute.
     */
    private static final int SITES = 0, INTERVALS = 1, PILES = 2;
    /**
     * Each request waits at most this long for its callback.
     */
    private static final long TIMEOUT_SECONDS = 15;

    /**
     * Rows and their labels are kept at the same positions, so a tapped list position indexes
     * straight into sites or intervals.
     */
    private final List<JsonObject> sites = new ArrayList<>();
    private final List<JsonObject> intervals = new ArrayList<>();
    private final List<String> siteNames = new ArrayList<>();
    private final List<String> intervalNames = new ArrayList<>();
    private ArrayAdapter<String> siteAdapter, intervalAdapter;
    private TextView tvState;
    /**
     * interval is null until an interval row is tapped, and the download button refuses to start
     * while it is null.
     */
    private JsonObject site, interval;
    private UploadServer uploadServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "项目管理", false, false);

        tvState = (TextView) findViewById(R.id.tv_state_project);
        ListView lvSite = (ListView) findViewById(R.id.lv_site_project);
        ListView lvInterval = (ListView) findViewById(R.id.lv_interval_project);
        siteAdapter = new ArrayAdapter<>(this, R.layout.item_menu, R.id.tv_name_item_menu, siteNames);
        intervalAdapter = new ArrayAdapter<>(this, R.layout.item_menu, R.id.tv_name_item_menu, intervalNames);
        lvSite.setAdapter(siteAdapter);
        lvInterval.setAdapter(intervalAdapter);
        lvSite.setOnItemClickListener(this);
        lvInterval.setOnItemClickListener(this);
        findViewById(R.id.btn_download_project).setOnClickListener(this);

        // Null when no SSM_UPLOAD service is registered; each Download then ends with "上传服务未开启".
        uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        // The site list is requested as soon as the screen opens.
        new Download(SITES).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, and the list's id tells them apart.
        if (parent.getId() == R.id.lv_site_project) {
            site = sites.get(position);
            // Clearing the interval keeps a download from using an interval chosen under the
            // previous site.
            interval = null;
            new Download(INTERVALS).execute();
        } else {
            interval = intervals.get(position);
            tvState.setText("已选区间：" + text(interval, "pilingZoneName"));
        }
    }

    @Override
    public void onClick(View v) {
        if (interval == null) {
            ToastUtil.showMsg("请选择区间");
        } else {
            new Download(PILES).execute();
        }
    }

    /**
     * Returns "" for a null row, a missing key or a JSON null, so callers never get null. For
     * example, {"siteId":12} gives "12".
     */
    private static String text(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * One platform request, waiting for its answer; the answer's "data" when resultcode is "0".
     */
    private JsonElement request(int step, String randomCode) throws Exception {
        // Slot 0 takes the success body and slot 1 the error text; whichever callback runs
        // releases the latch.
        final String[] reply = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                reply[0] = data;
                done.countDown();
            }

            @Override
            public void onError(String errorMsg) {
                reply[1] = errorMsg;
                done.countDown();
            }
        };
        // SITES and INTERVALS send the log-in random code; PILES sends only the interval id.
        if (step == SITES) {
            uploadServer.DownSiteBySectId(randomCode, callback);
        } else if (step == INTERVALS) {
            uploadServer.DownSiteInterval(randomCode, text(site, "siteId"), callback);
        } else {
            uploadServer.DownPiles(text(interval, "siteIntervalId"), callback);
        }
        // On a timeout, a callback that arrives later only writes into reply, which nobody reads
        // any more.
        if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            throw new Exception("请求超时");
        }
        // Slot 0 is still null when onError ran, so its message becomes the exception text.
        if (reply[0] == null) {
            throw new Exception(reply[1]);
        }
        // A reply such as {"resultcode":"0","data":[…]} returns the array.
        // {"resultcode":"1","data":"无权限"} throws with "无权限". A numeric 0 also passes, because text
        // turns it into "0".
        JsonObject answer = JsonParser.parseString(reply[0]).getAsJsonObject();
        if (!"0".equals(text(answer, "resultcode"))) {
            throw new Exception(text(answer, "data"));
        }
        return answer.get("data");
    }

    /**
     * Stores the interval as a network zone (replacing it) and its piles (piles already stored
     * keep their local state), and makes it the working zone.
     */
    private void store(final JsonObject zone, List<PilePointModel> piles) {
        // insertReal builds its single row from the zone JSON, whatever position it is given.
        PilingZoneDao zoneDao = new PilingZoneDaoImpl();
        zoneDao.insert(new SqlParam.Builder(PilingZoneModel.class).build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                PilingZoneModel model = new PilingZoneModel();
                model.setSiteIntervalId(text(zone, "siteIntervalId"));
                // Every downloaded interval is stored with the LIMIESOIL pile type and the network
                // zone type.
                model.setPileType(PilingZonePileTypeEnum.LIMIESOIL.getIndex());
                model.setPilingZoneName(text(zone, "pilingZoneName"));
                model.setType(PilingZoneTypeEnum.network.type);
                return model.getContentValues();
            }
        });
        PilePointDao pileDao = new PilePointDaoImpl();
        pileDao.insertAll(new SqlParam.Builder(PilePointModel.class).build(), Strategy.IGNORE, piles);
        // SysOperator changes only after both inserts have returned, and saveConfig writes all
        // three values together.
        SysOperator.setSiteId(text(site, "siteId"));
        SysOperator.setSectName(text(zone, "pilingZoneName"));
        SysOperator.setSiteIntervalId(text(zone, "siteIntervalId"));
        SysOperator.saveConfig();
    }

    @SuppressLint("StaticFieldLeak")
    private class Download extends AsyncTask<Void, Void, String> {
        private final int step;
        /**
         * The interval is captured when the task is created, so tapping another interval during a
         * download does not change which zone this task stores or reports.
         */
        private final JsonObject zone = interval;
        /**
         * Rows are collected in the background and copied into the adapters' lists only in
         * onPostExecute, on the UI thread.
         */
        private final List<JsonObject> rows = new ArrayList<>();
        /**
         * Set in the background and read in onPostExecute for the completion message.
         */
        private int pileCount;
        private KProgressHUD hud;

        Download(int step) {
            this.step = step;
        }

        @Override
        protected void onPreExecute() {
            hud = new KProgressHUD(ProjectManagerActivity.this);
            hud.setLabel(step == PILES ? "下载桩点中..." : "加载中...");
            DialogUtils.showDialog(hud);
        }

        /**
         * Null on success, else the reason shown.
         */
        @Override
        protected String doInBackground(Void... voids) {
            // Returning the message instead of throwing lets onPostExecute show it in tvState and
            // a toast.
            if (uploadServer == null) {
                return "上传服务未开启";
            }
            String randomCode = SysOperator.getRandomCode();
            // PILES skips the log-in check because DownPiles sends no random code.
            if (step != PILES && CharUtils.isEmpty(randomCode)) {
                return "请先登录";
            }
            try {
                JsonElement data = request(step, randomCode);
                if (step == PILES) {
                    // Gson maps each element of the data array to one PilePointModel. Data that is
                    // not an array throws and ends in the catch below.
                    List<PilePointModel> piles = Arrays.asList(new Gson().fromJson(data, PilePointModel[].class));
                    store(zone, piles);
                    pileCount = piles.size();
                } else {
                    // A non-array data makes getAsJsonArray throw, and the step then reports
                    // "下载失败：" with that message.
                    for (JsonElement row : data.getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                }
                return null;
            } catch (Exception e) {
                // Timeouts, refusals, callback errors and parse failures all end here.
                Log.e(TAG, "Download Exception:" + e.getMessage());
                return "下载失败：" + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            // The progress dialog is dismissed first, so it also closes when the step failed.
            DialogUtils.dimissDialog(hud);
            // On failure the lists keep their previous rows.
            if (error != null) {
                tvState.setText(error);
                ToastUtil.showMsg(error);
                return;
            }
            if (step == SITES) {
                fill(sites, siteNames, rows, "siteName");
                siteAdapter.notifyDataSetChanged();
                tvState.setText("请选择工点");
            } else if (step == INTERVALS) {
                fill(intervals, intervalNames, rows, "pilingZoneName");
                intervalAdapter.notifyDataSetChanged();
                tvState.setText("请选择区间");
            } else {
                // With no strategy or no data source, the zone is stored but not loaded now.
                StrategyNode strategy = CanBus.Instance().getStrategy();
                IDataSource dataSource = strategy == null ? null : strategy.getDataSource();
                if (dataSource != null) {
                    dataSource.asynLoadData(text(zone, "siteIntervalId"));
                }
                // the map reads the cells around the rig again, now holding the new piles
                CanBus.Instance().getTrack().getComponent().reload();
                // For a zone named A with 30 piles, this reads "A下载完成，共30个桩点".
                String info = text(zone, "pilingZoneName") + "下载完成，共" + pileCount + "个桩点";
                tvState.setText(info);
                ToastUtil.showMsg(info);
            }
        }
    }

    /**
     * Clears both lists and then appends to them together, so rows and names stay the same length
     * and order.
     */
    private static void fill(List<JsonObject> list, List<String> names, List<JsonObject> rows, String nameKey) {
        list.clear();
        names.clear();
        for (JsonObject row : rows) {
            list.add(row);
            names.add(text(row, nameKey));
        }
    }
}
