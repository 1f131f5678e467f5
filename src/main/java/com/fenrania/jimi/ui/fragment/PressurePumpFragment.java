/*
 * Shows live pressure from the pressure server and edits the side-panel and expansion-spray values
 * stored in ConfigUtil. The observer is bound in onResume and unbound in onPause and onDestroy,
 * tagged with this instance's hash code. Each reading goes through handler, which writes it with
 * two decimals into the working-pressure field. The calibration button derives a coefficient from
 * the expansion-spray target and that working value, and the save button checks that all three
 * fields are numbers before writing the two stored values back.
 */
package com.fenrania.jimi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.jimi.R;
import com.fenrania.jimi.app.BaseApp;
import com.fenrania.jimi.ui.fragment.settingfragment.BaseSettingFragment;

/**
 * 压力泵界面
 */
public class PressurePumpFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "InclinationFragment";
    private Activity mActivity;
    private View view;


    private EditText et_sidepanel_pressure, et_expansionspray_pressure,et_now_pressure;
    private EditText et_calibrations;
    private Button btnSave,btncalibration_per;


    /**
     * Reads the summary text through BaseApp.activity, so that activity must already be set
     * whenever this fragment is constructed.
     */
    public PressurePumpFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.pressurepump_calibration);
    }

    /**
     * The two stored pressures as last loaded by initThreshold.
     */
    private float sidepanel_pressure = 0f,
            expansionspray_pressure = 0f,
            now_electric = 0f;
    /**
     * Replaced on each bind or unbind by the server looked up at that moment, and null when the
     * registry has none.
     */
    private PressureServer server;

    /**
     * Message.what code for a pressure reading; handler ignores any other code.
     */
    private final static int PRESSURE = 1;


    //中央处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The reading arrives as a boxed Float in msg.obj and is shown with the pattern "0.00",
        // that is, two decimal places.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PRESSURE:
                    float pressure = (float) msg.obj;

                    et_now_pressure.setText(DecimalConvert.numberFormat(pressure, "0.00"));
                    break;
            }
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            this.mActivity = (Activity) context;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pressurepump, container, false);
        initView(view);
        initThreshold();
        return view;
    }

    //绑定解绑压力
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind) {
        // The hash code string is the subscription tag, so the bind and unbind calls from the same
        // instance match.
        String hashCode = String.valueOf(this.hashCode());
        bindPressurePump(hashCode, isBind);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onResume() {
        super.onResume();
        // Subscribing here and unsubscribing in onPause limits readings to the time the page is
        // resumed.
        bind(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        bind(false);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindPressurePump(String tag, boolean isBind) {
        // When the registry has no pressure server, binding and unbinding are both skipped without
        // notice.
        server = (PressureServer) CanBus.Instance().getSsm().get("SSM_PRESSURE");
        if (server != null) {
            if (isBind) {
                server.bindSubject(tag, new PressureObserver() {
                    @Override
                    public void notifyPressure(float pressure) {
                        Message m = Message.obtain();
                        m.what = PRESSURE;
                        // The float is autoboxed to Float here, and handleMessage unboxes it with
                        // a cast.
                        m.obj = pressure;
                        handler.sendMessage(m);
                    }
                });
            } else {
                server.unBindSubject(tag);
            }
        }
    }


    private void initThreshold() {
        // ConfigUtil must hold numeric text here, since parseFloat's NumberFormatException is not
        // caught on this path from onCreateView.
        sidepanel_pressure = Float.parseFloat(ConfigUtil.getInstance().getSidepanelElectric());
        et_sidepanel_pressure.setText(String.valueOf(sidepanel_pressure));

        expansionspray_pressure = Float.parseFloat(ConfigUtil.getInstance().getExpansionsprayElectric());
        et_expansionspray_pressure.setText(String.valueOf(expansionspray_pressure));
    }

    private void initView(View view) {
        et_now_pressure = (EditText) view.findViewById(R.id.et_now_electricfragment);
        et_sidepanel_pressure = (EditText) view.findViewById(R.id.et_sidepanel_electricfragment);
        et_expansionspray_pressure = (EditText) view.findViewById(R.id.et_expansionspray_electricfragment);
       //校准值
        et_calibrations = (EditText) view.findViewById(R.id.et_calibrationper);
        btncalibration_per=(Button) view.findViewById(R.id.btn_calibration_per);
        btncalibration_per.setOnClickListener(this);
        btnSave = (Button) view.findViewById(R.id.btn_save_pressurepumpFragment);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calibration_per:
                try {
                    // The target is the expansion-spray field itself, not a separate input.
                    String target=et_expansionspray_pressure.getText().toString();
                    // Empty text and a zero value (such as "0" or "0.00") are rejected; other
                    // text goes on to parseFloat, whose errors are caught below.
                    if(target.equals("")){
                        ToastUtil.showMsg("目标值不可为空");
                        break;
                    }
                    if(Float.parseFloat(target) == 0){
                        ToastUtil.showMsg("目标值不可为0");
                        break;
                    }
                    // The working pressure is whatever handler last wrote, so a reading must have
                    // arrived before this can pass; until then the field holds its layout text.
                    String  now_pressure=et_now_pressure.getText().toString();
                    if(now_pressure.equals("")){
                        ToastUtil.showMsg("工作值不可为空");
                        break;
                    }
                    if(Float.parseFloat(now_pressure) == 0){
                        ToastUtil.showMsg("工作压力不可为0");
                        break;
                    }
                    String coefficient=et_calibrations.getText().toString();
                    if(TextUtils.isEmpty(coefficient)){
                        ToastUtil.showMsg("校准系数不可为空");
                        break;
                    }
                    // Only the exact text "0" is refused; the coefficient field just needs some
                    // non-empty value before a new one is written over it.
                    if(coefficient.equals("0")){
                        ToastUtil.showMsg("校准系数不可为0");
                        break;
                    }
                    // For example, a target of 10 and a working pressure of 8 give 10 / 8 = 1.25,
                    // shown as "1.25".
                    float cal = Float.parseFloat(target)/Float.parseFloat(now_pressure);
                    et_calibrations.setText(""+cal);
                } catch (Exception e) {
                    // Covers parseFloat failures on any field; the text is left as it was and no
                    // toast is shown.
                    e.printStackTrace();
                }
                break;
            case R.id.btn_save_pressurepumpFragment:
                try {
                    //校验输入是否为数字
                    float sidepanel = Float.parseFloat(et_sidepanel_pressure.getText().toString());
                    float expansionspray = Float.parseFloat(et_expansionspray_pressure.getText().toString());
                    // A non-numeric coefficient lands in the catch before either value is stored.
                    float calibration = Float.parseFloat(et_calibrations.getText().toString());
                    // Stored as float text, so an entry of "5" is saved as "5.0".
                    ConfigUtil.getInstance().setSidepanelElectric(String.valueOf(sidepanel));
                    ConfigUtil.getInstance().setExpansionsprayElectric(String.valueOf(expansionspray));
                    ToastUtil.showMsg("保存完成");
                } catch (Exception ex) {
                    Log.e(TAG, "Inclination Threshold Exception:" + ex.getMessage());
                    ToastUtil.showMsg("保存失败");
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onDestroy() {
        // Uses the same tag as onResume, so this reaches the observer bound there if the server
        // still holds it.
        bind(false);
        super.onDestroy();
    }
}
