/*
 * Reads every stored pile zone into zones and marks the one whose site interval id equals
 * SysOperator's. A tap stores that zone's id and name in SysOperator, saves the config, and asks
 * the bus strategy's data source, when there is one, to load the zone. The adapter is built on
 * zones before loadZones fills it, and onItemClick uses a list position directly as an index into
 * zones.
 */
package com.fenrania.jimi.ui.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.adapter.PilingZoneManagerAdapter;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩区管理: the stored pile zones. A tap makes that zone the operator's working zone (stored in
 * SysOperator) and has the guidance screen's data source load its piles.
 */
public class PileZoneManagerActivity extends TitledActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "PileZoneManagerActivity";

    private final List<PilingZoneModel> zones = new ArrayList<>();
    private PilingZoneManagerAdapter adapter;
    private TextView tvCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pile_zone_manager);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "桩区管理", false, false);

        tvCurrent = (TextView) findViewById(R.id.tv_current_pilezone);
        ListView lvZone = (ListView) findViewById(R.id.lv_zone_pilezone);
        adapter = new PilingZoneManagerAdapter(this, zones);
        lvZone.setAdapter(adapter);
        lvZone.setOnItemClickListener(this);
        loadZones();
    }

    private void loadZones() {
        // Cleared first so a second call does not add the rows again.
        zones.clear();
        try {
            PilingZoneDao dao = new PilingZoneDaoImpl();
            // Each cursor handed to queryReal becomes one PilingZoneModel appended to zones.
            dao.query(new SqlParam.Builder(PilingZoneModel.class).build(), new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    PilingZoneModel model = new PilingZoneModel();
                    model.fromDdCursor(cursor);
                    zones.add(model);
                }

                @Override
                protected void queryEmptyReal(String info) {
                }
            });
        } catch (Exception e) {
            // A failing query is only logged, and the screen goes on with whatever rows were read
            // before the failure.
            Log.e(TAG, "loadZones Exception:" + e.getMessage());
        }
        String current = SysOperator.getSiteIntervalId();
        adapter.setCurrentPilingZone(current);
        // "无" stays when no zone's id matches the stored one.
        tvCurrent.setText("无");
        for (int i = 0; i < zones.size(); i++) {
            // When zone 2 holds the stored id, row 2 is marked and its name is shown. If several
            // zones match, the last match wins.
            if (zones.get(i).getSiteIntervalId().equals(current)) {
                adapter.setDefselect(i);
                tvCurrent.setText(zones.get(i).getPilingZoneName());
            }
        }
        if (zones.isEmpty()) {
            ToastUtil.showMsg("当前无桩区，请先下载");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions in the list view match indices in zones.
        PilingZoneModel zone = zones.get(position);
        String siteIntervalId = zone.getSiteIntervalId();
        SysOperator.setSiteIntervalId(siteIntervalId);
        // A zone without a name is stored with an empty name rather than null.
        SysOperator.setSectName(zone.getPilingZoneName() == null ? "" : zone.getPilingZoneName());
        SysOperator.saveConfig();
        // The adapter's selected row and current id are updated here as well, so the list reflects
        // the new choice without reloading from the database.
        adapter.setDefselect(position);
        adapter.setCurrentPilingZone(siteIntervalId);
        tvCurrent.setText(zone.getPilingZoneName());
        // With no strategy or no data source, the choice is stored but nothing is loaded now.
        StrategyNode strategy = CanBus.Instance().getStrategy();
        IDataSource dataSource = strategy == null ? null : strategy.getDataSource();
        if (dataSource != null) {
            dataSource.asynLoadData(siteIntervalId);
        }
        ToastUtil.showMsg("已切换至" + zone.getPilingZoneName());
    }
}
