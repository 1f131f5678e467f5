package com.fenrania.jimi.ui.fragment.settingfragment;

import android.app.Fragment;

/**
 * A page of the setting and calibration screens. Its summary names it in the screen's menu; each
 * page sets _strSummary when built, or overrides getSummary.
 */
public abstract class BaseSettingFragment extends Fragment {

    protected String _strSummary = "";

    public String getSummary() {
        return _strSummary;
    }
}
