/*
 * Shows live tilt angles from the inclination server and lets the user re-zero the sensor, restore
 * calibration values and edit filter settings kept in ConfigUtil. onCreateView finds the widgets,
 * subscribes an observer under this instance's hash code, and loads the stored values;
 * onDestroyView removes the subscription under the same tag. The observer packs each reading into
 * a Bundle and posts it to handler, which writes the X, Y and Z text fields on the handler's
 * thread. The filter switch keeps its on/off state only in which icon is visible, and the
 * save-filter button reads that state back from the icon.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.jimi.R;
import com.fenrania.jimi.app.BaseApp;
import com.fenrania.jimi.ui.fragment.settingfragment.BaseSettingFragment;

public class InclinationFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "InclinationFragment";
    private Activity mActivity;
    private View view;

    //保存、还原、保存滤波按钮
    private Button btnSave, btnClear, btnSaveFilter;
    //实时显示X,Y,Z
    private EditText etCurrentX, etCurrentY, etCurrentZ;
    //标定值X,Y
    private EditText etCalibrationX, etCalibrationY;
    private RelativeLayout rl_filter; //点击滤波开关
    private ImageView iv_open, iv_close; //滤波开,关
    private LinearLayout ll_filter; //过滤mun值
    private EditText etMax, etFilter; //max值,过滤半径

    /**
     * Reads the summary text through BaseApp.activity, so that activity must already be set
     * whenever this fragment is constructed.
     */
    public InclinationFragment() {
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.iclination_calibration);
    }

    //标定角度
    private float calibrationX = 0, calibrationY = 0, calibrationZ = 0;
    /**
     * Last X, Y and Z angles that handler took out of a message.
     */
    private float currentX = 0, currentY = 0, currentZ = 0;
    /**
     * Message.what code for an angle reading; handler ignores any other code.
     */
    private final static int Angle = 1;
    /**
     * Bundle keys shared by the observer that fills the Bundle and handler that reads it.
     */
    private final static String DEGREEX = "DEGREEX", DEGREEY = "DEGREEY", DEGREEZ = "DEGREEZ";//角度
    /**
     * Time in ms of the last re-zero that ran without an exception; starting at 0 means the first
     * press is never held back by the cooldown.
     */
    private long lastTime = 0;


    //中央处理
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The no-argument Handler constructor ties it to the Looper of the thread that builds the
        // fragment, so the text updates run there rather than on the thread that calls
        // notifyAngle.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Angle:
                    Bundle b = (Bundle) msg.obj;
                    // A missing key reads as 0 instead of failing.
                    currentX = b.getFloat(DEGREEX, 0);
                    currentY = b.getFloat(DEGREEY, 0);
                    currentZ = b.getFloat(DEGREEZ, 0);

                    etCurrentX.setText(String.valueOf(currentX));
                    etCurrentY.setText(String.valueOf(currentY));
                    etCurrentZ.setText(String.valueOf(currentZ));

                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first context is kept; later attaches leave mActivity unchanged.
        if (mActivity == null) {
            this.mActivity = (Activity) context;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inclination, container, false);
        initView(view);
        // Subscribes at view creation, and updates arrive through handler until onDestroyView.
        bind(true);
        initThreshold();
        return view;
    }

    //绑定解绑倾角驱动
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind) {
        // The hash code string is the subscription tag; bind(false) on the same instance builds
        // the same string, which is how unBindSubject finds the observer to drop.
        String hashCode = String.valueOf(this.hashCode());
        bindAngle(hashCode, isBind);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindAngle(String tag, boolean isBind) {
        // The server is looked up on every call; when the registry has no entry, binding and
        // unbinding are both skipped without notice.
        final InclinationServer server = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (server != null) {
            if (isBind) {
                server.bindSubject(tag, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float angleX, float angleY, float angleZ, float vertical) {
                        // Views are not touched here; the reading is copied into a pooled Message
                        // and handed to handler, and the vertical value is dropped.
                        Message m = Message.obtain();
                        m.what = Angle;
                        Bundle b = new Bundle();
                        b.putFloat(DEGREEX, angleX);
                        b.putFloat(DEGREEY, angleY);
                        b.putFloat(DEGREEZ, angleZ);
                        m.obj = b;
                        handler.sendMessage(m);
                    }
                });
            } else {
                server.unBindSubject(tag);
            }
        }
    }


    private void initThreshold() {
        // Calibration X and Y come from ConfigUtil and are shown as plain float text, for example
        // 1.5f shows as "1.5".
        calibrationX = ConfigUtil.getInstance().getAngleX(); //对应标定X显示
        etCalibrationX.setText(String.valueOf(calibrationX));
        calibrationY = ConfigUtil.getInstance().getAngleY(); //对应标定Y显示
        etCalibrationY.setText(String.valueOf(calibrationY));

        boolean isFilter = ConfigUtil.getInstance().getFilterAngle(); //获取是否开启滤波
        // The stored flag decides which switch icon shows, and from then on that icon is the
        // switch's only state.
        showFilter(isFilter);
        int filterMax = ConfigUtil.getInstance().getFilterMax(); //max值
        int filterRadius = ConfigUtil.getInstance().getFilterRadius();
        etMax.setText(String.valueOf(filterMax));
        etFilter.setText(String.valueOf(filterRadius));
    }

    //对控件的初始化
    private void initView(View view) {
        // Only the three buttons and the filter row get this fragment as their click listener;
        // onClick tells them apart by id.
        btnClear = view.findViewById(R.id.btn_clear_inclinationFragment);//还原按钮
        btnClear.setOnClickListener(this);
        btnSaveFilter = view.findViewById(R.id.btn_saveFilter_inclinationFragment);
        btnSaveFilter.setOnClickListener(this);
        etCurrentX = view.findViewById(R.id.et_currentX_inclinationFragment);//实时显示
        etCurrentY = view.findViewById(R.id.et_currentY_inclinationFragment);//实时显示
        etCurrentZ = view.findViewById(R.id.et_currentZ_inclinationFragment);//实时显示
        etCalibrationX = view.findViewById(R.id.et_calibrationX_inclinationFragment);//标定显示
        etCalibrationY = view.findViewById(R.id.et_calibrationY_inclinationFragment);//标定显示
        btnSave = view.findViewById(R.id.btn_save_inclinationFragment);//保存按钮
        btnSave.setOnClickListener(this);

        rl_filter = view.findViewById(R.id.rl_switch_filter_inclinationFragment);
        rl_filter.setOnClickListener(this);
        iv_open = view.findViewById(R.id.iv_switch_open_filter_inclinationFragment);
        iv_close = view.findViewById(R.id.iv_switch_close_filter_inclinationFragment);
        ll_filter = view.findViewById(R.id.ll_filter_inclinationFragment);

        etMax = view.findViewById(R.id.et_max_inclinationFragment);//过滤波动max值
        etFilter = view.findViewById(R.id.et_filter_inclinationFragment);//过滤波动半径
    }

    //按滤波开关显示开、关图标及过滤设置
    private void showFilter(boolean isFilter) {
        // After either branch exactly one of the two icons is visible, which onClick relies on
        // when it tests iv_open to read the switch's state.
        if(!isFilter) {
            iv_open.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.GONE);

        } else {
            iv_open.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
            ll_filter.setVisibility(View.VISIBLE);
        }
    }

    //监听响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_inclinationFragment://还原
                // Whatever text the calibration fields hold is stored as is, with no number check;
                // fields left unedited write back what initThreshold loaded.
                String beCalibrationX = etCalibrationX.getText().toString();//还原到标定值的X
                String beCalibrationY = etCalibrationY.getText().toString();//还原到标定值的Y
                ConfigUtil.getInstance().setAngleX(beCalibrationX); //设置标定X值
                ConfigUtil.getInstance().setAngleY(beCalibrationY);//设置标定Y值
                ToastUtil.showMsg("恢复成功");
                break;

            case R.id.btn_saveFilter_inclinationFragment: //保存滤波
                // The flag comes from the icon and not from ConfigUtil, so a toggle the user has
                // not saved yet is what gets stored.
                boolean isFilter = iv_open.getVisibility() == View.VISIBLE;
                ConfigUtil.getInstance().setFilterAngle(isFilter);

                if(isFilter) {
                    // The flag is already saved even when either field is empty or not a number.
                    if(!TextUtils.isEmpty(etFilter.getText().toString()) && !TextUtils.isEmpty(etMax.getText().toString())) {
                        int max;
                        int filter;
                        try {
                            // Integer.valueOf throws NumberFormatException on text such as "12.5"
                            // or "abc"; the catch then leaves the stored max and radius unchanged.
                            max = Integer.valueOf(etMax.getText().toString());
                            filter = Integer.valueOf(etFilter.getText().toString());
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("数值格式错误");
                            break;
                        }

                        ConfigUtil.getInstance().setFilterMax(max);
                        ConfigUtil.getInstance().setFilterRadius(filter);
                    } else {
                        ToastUtil.showMsg("请填写完整");
                    }

                }

                break;

            case R.id.btn_save_inclinationFragment://保存按钮
                // Re-zeroing is held off for 5000 ms after the last one; if that was 2000 ms ago
                // the toast computes (5000 + lastTime - now) / 1000 = 3000 / 1000 = 3 seconds, and
                // integer division turns 2999 ms into 2.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + ((5000 + lastTime) - System.currentTimeMillis()) / 1000 + "s后再进行校准");
                    return;
                }

                try {
                    //调用设置sdk归零
                    InclinationServer angleServer = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
                    // A missing server still starts the cooldown, because lastTime is updated
                    // after this if/else.
                    if(angleServer!=null){
                        angleServer.clearZero();

                        // initThreshold reloads the calibration and filter fields from ConfigUtil,
                        // so edits not yet saved in those fields are replaced.
                        initThreshold();
                        ToastUtil.showMsg("归零完成");

                    }else{
                        ToastUtil.showMsg("倾角驱动未打开");
                    }
                    // Not reached when clearZero or initThreshold throws, so a failed attempt can
                    // be retried at once.
                    lastTime = System.currentTimeMillis();

                } catch (Exception ex) {
                    Log.e(TAG, "Inclination Threshold Exception:" + ex.getMessage());
                    ToastUtil.showMsg("归零失败");
                }
                break;
            case R.id.rl_switch_filter_inclinationFragment: //滤波开关
                // Flips the switch by showing the other icon; nothing is stored until the
                // save-filter button is pressed.
                boolean isOpen = iv_open.getVisibility() == View.VISIBLE;

                if(isOpen) {
                    showFilter(false);
                } else {
                    showFilter(true);
                }
                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onDestroyView() {
        // Unbinds what onCreateView bound, so the server drops this page's views with them.
        bind(false);
        super.onDestroyView();
    }

}
