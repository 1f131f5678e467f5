/*
 * Builds a menu whose entries are either a settings page shown in fl_content_setting or an
 * activity class started on tap. add appends the label and the entry together, so a menu position
 * indexes both lists. Only the log-in page is a fragment, and it is shown on opening.
 */
package com.fenrania.jimi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.activity.device.EncoderDeviceActivity;
import com.fenrania.jimi.ui.activity.device.PullDeviceActivity;
import com.fenrania.jimi.ui.activity.device.RadioDeviceActivity;
import com.fenrania.jimi.ui.activity.device.SysDeviceActivity;
import com.fenrania.jimi.ui.activity.device.TransDeviceActivity;
import com.fenrania.jimi.ui.fragment.LoginFragment;
import com.fenrania.jimi.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统设置: the log-in page, shown beside the menu, and the device screens, each opened from the
 * menu. The menu lists the page by its summary and each screen by its title.
 */
public class SettingActivity extends TitledActivity implements AdapterView.OnItemClickListener {
    /**
     * A BaseSettingFragment shown in fl_content_setting, or the class of a screen to open.
     */
    private final List<Object> entries = new ArrayList<>();
    /**
     * Menu labels, at the same positions as entries.
     */
    private final List<String> labels = new ArrayList<>();
    private ListView lvMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "系统设置", false, false);

        // The log-in page's label comes from the fragment instance's own summary, while the device
        // screens are labelled from string resources or text.
        LoginFragment login = new LoginFragment();
        add(login.getSummary(), login);
        add(getString(R.string.encoder_device_setting), EncoderDeviceActivity.class);
        add(getString(R.string.pull_device_setting), PullDeviceActivity.class);
        add(getString(R.string.radio_device_setting), RadioDeviceActivity.class);
        add("同步驱动", SysDeviceActivity.class);
        add(getString(R.string.trans_device_setting), TransDeviceActivity.class);

        lvMenu = (ListView) findViewById(R.id.lv_menu_setting);
        lvMenu.setAdapter(new ArrayAdapter<>(this, R.layout.item_menu, R.id.tv_name_item_menu, labels));
        lvMenu.setOnItemClickListener(this);
        show(0);
    }

    /**
     * Appending to both lists in one place keeps labels and entries the same length.
     */
    private void add(String label, Object entry) {
        labels.add(label);
        entries.add(entry);
    }

    private void show(int position) {
        Object entry = entries.get(position);
        // The entry's type picks the action. Only a page moves the menu check, so after a device
        // screen is opened the log-in row stays highlighted.
        if (entry instanceof BaseSettingFragment) {
            lvMenu.setItemChecked(position, true);
            getFragmentManager().beginTransaction()
                    .replace(R.id.fl_content_setting, (BaseSettingFragment) entry)
                    .commit();
        } else {
            // Non-fragment entries are the Class objects added in onCreate.
            startActivity(new Intent(this, (Class<?>) entry));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        show(position);
    }
}
