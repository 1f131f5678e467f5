/*
 * Shows the logged-in account's details and lets the user log out. onCreateView fills the user
 * name, login time, device serial and SIM serial from SysOperator, TelephonyManager and a system
 * property. The logout button asks for confirmation in a DialogTip, then runs CheckOut, which
 * shows a progress HUD and sets the operator state to 0 in the background. On success it checks
 * out, opens the splash screen with a RESTART extra and ends the current activity.
 */
package com.fenrania.jimi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.app.BaseApp;
import com.fenrania.jimi.ui.activity.SplashScreenActivity;
import com.fenrania.jimi.ui.dialog.DialogTip;
import com.fenrania.jimi.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.jimi.ui.view.DialogUtils;
import com.fenrania.jimi.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;

/**
 * description: 登入
 */
public class LoginFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "LoginFragment";

    private EditText mEtSn, mEtTimeCfg, mEtIccid, mEtUserName;

    private Activity mActivity;
    private KProgressHUD hud;

    private View view;

    private Button mBtnLoginExit;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first context is kept; initView builds the HUD with it, initData gets the
        // telephony service from it, and CheckOut starts and ends activities through it.
        if (mActivity == null) {
            this.mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // The summary is re-read through BaseApp.activity each time it is asked for.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.logininfo);
        return _strSummary;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_cfg, container, false);
        initView(view);
        initData();
        return view;
    }


    private void initData() {
        // Default shown when no SIM serial is read, which includes Android O and later, where the
        // read below is skipped.
        String iccid = "当前版本不支持";
        try {

            String userName = SysOperator.getUserName();
            // An empty user name leaves the field with its layout text.
            if (!CharUtils.isEmpty(userName)) {
                mEtUserName.setText(userName);
            }
            long loginTime = SysOperator.getLoginTime();
            String time = TimeConvert.getDateToString(loginTime);
            mEtTimeCfg.setText(time);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    iccid = tm.getSimSerialNumber();
                }
            }
            mEtSn.setText(getDeviceSN());


        } catch (Exception e) {
            // An exception skips every step after the one that threw, so the later fields keep
            // their layout text.
            Log.e(TAG, "" + e.getMessage());
        } finally {
            // Set even when an earlier step threw, showing either the default or the serial that
            // was read.
            mEtIccid.setText(iccid);
        }
    }




    private String getDeviceSN() {

        String sn = "未知SN";
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection; its static get is invoked with a null receiver to read the "ro.serialno"
            // property.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            sn = (String) get.invoke(null, "ro.serialno");
            sn = sn.trim();
        } catch (Throwable e) {
            Log.e(TAG, "getDeviceSN Exception:" + e.getMessage());
        }
        return sn;
    }

    private void initView(View view) {

        mEtSn = (EditText) view.findViewById(R.id.et_sn_fragment_cfglogin);
        mEtUserName = (EditText) view.findViewById(R.id.userName_cfg);
        mEtTimeCfg = (EditText) view.findViewById(R.id.et_time_fragment_cfglogin);
        mEtIccid = (EditText) view.findViewById(R.id.et_iccid_fragment_cfglogin);
        mBtnLoginExit = (Button) view.findViewById(R.id.btn_loginExit_fragment_cfgLogin);
        mBtnLoginExit.setOnClickListener(this);

        // Built with mActivity, which works because the fragment lifecycle calls onAttach before
        // onCreateView.
        hud = new KProgressHUD(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loginExit_fragment_cfgLogin:
                final DialogTip tipCFG = new DialogTip();
                tipCFG.setTitle("警告");
                tipCFG.setTitleColor(Color.RED);
                tipCFG.setMessage("是否退出当前账户?");
                tipCFG.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        hud.setLabel("退出中....");
                        CheckOut checkOut = new CheckOut(hud);
                        checkOut.execute();
                        tipCFG.dismissDialog();
                    }

                    @Override
                    public void cancel() {
                        tipCFG.dismissDialog();
                    }
                });
                tipCFG.show();
                break;
        }
    }


    //退出账户
    @SuppressLint("StaticFieldLeak")
    private class CheckOut extends AsyncTask<Void, Void, Boolean> {
        /**
         * The HUD passed in, which is the one built in initView.
         */
        private KProgressHUD hud;

        public CheckOut(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean flag = false;
            try {
                // The state is written on the worker thread; flag becomes true only when the
                // one-second sleep ends without interruption, and an interrupt returns false even
                // though the state is already set.
                SysOperator.setState(0);
                Thread.sleep(1000);
                flag = true;
            } catch (InterruptedException e) {
                Log.e(TAG, "CheckOut Exception:" + e.getMessage());
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            if (aBoolean) {
                // Runs on the UI thread: checks out, starts the splash screen with RESTART set to
                // 1, then ends the activity this fragment is attached to through ActivityManager.
                SysOperator.checkOut();
                Intent intent = new Intent(mActivity, SplashScreenActivity.class);
                intent.putExtra("RESTART", 1);
                mActivity.startActivity(intent);
                ActivityManager.getInstance().endActivity(mActivity);
            } else {
                ToastUtil.showMsg("登出失败");
            }
        }
    }
}
