/*
 * Builds a three-entry menu from each calibration page's getSummary and swaps the tapped page into
 * fl_content_calibration. The fragments list and the menu labels are filled in the same order, so
 * a menu position is used directly as a fragment index. onCreate shows position 0 before any tap.
 */
package com.fenrania.jimi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.fragment.InclinationFragment;
import com.fenrania.jimi.ui.fragment.PressurePumpFragment;
import com.fenrania.jimi.ui.fragment.TransducerFragment;
import com.fenrania.jimi.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 校准: the inclinometer, pressure pump and depth calibration pages, listed by their summaries;
 * the chosen page is shown beside the menu (the first one on opening).
 */
public class CalibrationActivity extends TitledActivity implements AdapterView.OnItemClickListener {
    /**
     * The order of the adds below sets the menu order: menu row i shows fragments.get(i).
     */
    private final List<BaseSettingFragment> fragments = new ArrayList<>();
    private ListView lvMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "校准", false, false);

        fragments.add(new InclinationFragment());
        fragments.add(new PressurePumpFragment());
        fragments.add(new TransducerFragment());
        List<String> labels = new ArrayList<>();
        // Labels are collected in fragment order, which keeps them aligned with fragments by
        // index.
        for (BaseSettingFragment fragment : fragments) {
            labels.add(fragment.getSummary());
        }

        lvMenu = (ListView) findViewById(R.id.lv_menu_calibration);
        lvMenu.setAdapter(new ArrayAdapter<>(this, R.layout.item_menu, R.id.tv_name_item_menu, labels));
        lvMenu.setOnItemClickListener(this);
        // Opens on the inclination page, with its menu row checked.
        show(0);
    }

    private void show(int position) {
        // Checking the row keeps the menu highlight in step with the page in the frame; replace
        // removes whichever page was there before.
        lvMenu.setItemChecked(position, true);
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_content_calibration, fragments.get(position))
                .commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        show(position);
    }
}
