/*
 * Lets the operator set and save the depth-calibration values, showing either an encoder panel or
 * a base-station (GPS) panel depending on the encoder type read from ConfigUtil. When the view is
 * created, it fills the fields from stored config and then registers observers with the CAN bus
 * board and the SSM_ENCODER service. Both observers are keyed by the class's simple name and are
 * unbound under that same key in onDestroyView. Encoder callbacks never touch views; they post
 * ENCODE, OFFSET or HIGHT messages to mHandler, which writes the values into the text fields and
 * records the latest base-station quality and height. Button clicks read those fields, derive an
 * encoder unit or a base-station height difference, and store the results through ConfigUtil.
 */
package com.fenrania.jimi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.IMouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.mould.MouldObserver;
import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.jimi.R;
import com.fenrania.jimi.ui.fragment.settingfragment.BaseSettingFragment;

import java.util.Locale;

/**
 * 深度（声呐）校准
 */
public class TransducerFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "TransducerFragment";
    private Activity mActivity;

    /**
     * Time of the last successful base-station save. It drives the five-second save cooldown, and
     * only the encoderType == 3 branch of the save button sets it, so encoder-unit saves never
     * start the cooldown.
     */
    private long lastTime = 0;

    //基站定位输入框
    private EditText etGps3Height, et_quary;

    private Button btnBaseEncoder;
    //基站定位与未提升高度差
    private EditText etGps3dlta;
    //保存系数按钮
    private Button btnSave;

    //声呐校准变量
    private EditText etNumber, etUnit, etLength, etStartEncoder, etEndEncoder, etRealLen, etGps1Dlta;
    private Button btnStartEncoder, btnEndEncoder, btnRealLen;
    private MouldTrack mouldTrack;
    /**
     * Message codes that mHandler switches on. ENCODE carries an int count in arg1, OFFSET a Float
     * in obj, and HIGHT a Double in obj with the GPS quality in arg1.
     */
    private static final int ENCODE = 1, OFFSET = 2, HIGHT = 3;
    private LinearLayout llGps, llEncoder;
    /**
     * Panel selector loaded in initData. The value 3 shows the base-station panel and makes the
     * save button store the three height deltas; any other value shows the encoder panel and saves
     * the unit.
     */
    private int encoderType = 0;
    //上次转发基站高度的时间
    private long recvRTransduer = System.currentTimeMillis();
    //基站到尖端的高差
    private EditText etGps3toTip;
    //记录基站定位类型及对应高度
    private int gps3State = 0;
    /**
     * gps3State and gps3Height hold the last base-station quality and height that mHandler
     * accepted. The base button requires gps3State to equal RTK_FIXED before it subtracts
     * gps3Height.
     */
    private double gps3Height = 0;

    /**
     * Sets the summary text inherited from BaseSettingFragment to the page title.
     */
    public TransducerFragment() {
        _strSummary = "深度校准";
    }

    /**
     * Keeps the first attached context, cast to Activity, and ignores later attaches.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    /**
     * Views are looked up before initData writes stored values into them. The observers are bound
     * last, so that callbacks arriving right away already find their fields assigned.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transducer, container, false);
        initView(view);
        initData();
        bindBoard();
        bindEncoderComponent(true);
        return view;
    }

    /**
     * 接收数据板回调数据
     */
    public void bindBoard() {
        // Each null check stops at a missing board or component, leaving mouldTrack as the empty
        // MouldTrack that initData created.
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null) {
            IMouldComponent item = mould.getMould();
            if (item != null) {
                // The callback only swaps the reference, so the base button always reads the most
                // recent track the board delivered.
                item.bindSubject(TransducerFragment.class.getSimpleName(), new MouldObserver() {
                    @Override
                    public void mouldTrackNotify(MouldTrack mouldTrack) {
                        TransducerFragment.this.mouldTrack = mouldTrack;
                    }
                });
            }
        }
    }

    /***
     * 绑定监听编码器-EncoderServer 的服务
     */
    private void bindEncoderComponent(boolean isBind) {
        // If no SSM_ENCODER service is registered, nothing is bound or unbound and the fields keep
        // their initData values.
        EncoderServer encoder = (EncoderServer) CanBus.Instance().getSsm().get(
                "SSM_ENCODER");
        if (null != encoder) {
            if (isBind) {
                // Each callback packs its value into a Message for mHandler instead of setting
                // text directly, so the views are only changed on the handler's thread.
                encoder.bindSubject(TransducerFragment.class.getSimpleName(), new EncoderObserver() {
                    @Override
                    public void notifyEncoder(final int value) {
                        Message message = Message.obtain();
                        message.what = ENCODE;
                        message.arg1 = value;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void notifyLength(float len) {
                        Message message = Message.obtain();
                        message.what = OFFSET;
                        message.obj = len;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void NotifyHight(double hight, int gpsQuality) {
                        try {
                            // recvRTransduer starts at construction time, so heights are dropped
                            // for the first second after the fragment is built and then passed at
                            // most once per second. For example, readings arriving at 0.4 s, 1.1 s
                            // and 1.6 s after the last forward only pass the one at 1.1 s.
                            if (System.currentTimeMillis() - recvRTransduer > 1000) {
                                Message message = Message.obtain();
                                message.what = HIGHT;
                                message.arg1 = gpsQuality;
                                message.obj = hight;
                                mHandler.sendMessage(message);
                                recvRTransduer = System.currentTimeMillis();
                            }

                        } catch (Exception ex) {
                            LogToFile.e(TAG, "错误信息：" + ex.getMessage() + "/");
                        }
                    }
                });
            } else {
                encoder.unBindSubject(TransducerFragment.class.getSimpleName());
            }
        }
    }

    private void initData() {
        // A non-null placeholder that bindBoard's observer later replaces.
        mouldTrack = new MouldTrack();
        float unit = ConfigUtil.getInstance().getEncoderUnit();
        etUnit.setText(String.valueOf(unit));

        float gps3Dlta = ConfigUtil.getInstance().getGps3DltaTransducer();
        etGps3dlta.setText(DecimalConvert.numberFormat(gps3Dlta, "0.00"));
        float gps1Dlta = ConfigUtil.getInstance().getGps1DltaTransducer();
        etGps1Dlta.setText(DecimalConvert.numberFormat(gps1Dlta, "0.00"));
        encoderType = ConfigUtil.getInstance().getEncoderType();
        float gps3ToTipDelta = ConfigUtil.getInstance().getGps3ToTipDltaTransducer();
        etGps3toTip.setText(DecimalConvert.numberFormat(gps3ToTipDelta, "0.00"));
        // Mode 3 hides the encoder inputs and shows the base-station inputs; every other type does
        // the reverse.
        if (encoderType == 3) {//显示基准校准参数
            llEncoder.setVisibility(View.GONE);
            llGps.setVisibility(View.VISIBLE);
        } else {
            llEncoder.setVisibility(View.VISIBLE);
            llGps.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The encoder and board observers are unbound before the views go away, so no more
        // messages target them and the board keeps no reference to this page.
        bindEncoderComponent(false);
        MouldNode mould = CanBus.Instance().getMould();
        if (mould != null && mould.getMould() != null) {
            mould.getMould().unBindSubject(TransducerFragment.class.getSimpleName());
        }
        super.onDestroyView();
    }

    /**
     * The no-argument Handler is tied to the Looper of the thread that constructs the fragment,
     * and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ENCODE:
                    int value = msg.arg1;
                    etNumber.setText(String.valueOf(value));
                    break;
                case OFFSET:
                    // obj arrives as a boxed Float from notifyLength and is unboxed by the cast.
                    float diff = (float) msg.obj;
                    etLength.setText(DecimalConvert.numberFormat(diff, "0.00"));
                    break;
                //接受基站返回的数据
                case HIGHT:
                    try {
                        double height = (double) msg.obj;
                        int gpsQuality = msg.arg1;
                        // If the quality conversion, its name lookup or any formatting throws, the
                        // exception is printed. Because gps3State and gps3Height are assigned
                        // after those steps, they keep their previous values.
                        GpsEnum.Gps1PositionType gpsType = GpsEnum.Gps1PositionType.fromInt(gpsQuality);
                        String gpsState = gpsType.getName();
                        et_quary.setText(gpsState);
                        // The base height is also written into the same etNumber field that shows
                        // encoder counts, so the start and end capture buttons copy whichever
                        // value came last.
                        etNumber.setText(DecimalConvert.numberFormat(height, "0.00"));
                        gps3State = gpsQuality;
                        gps3Height = height;
                        etGps3Height.setText(DecimalConvert.numberFormat(gps3Height, "0.00"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wires only the four buttons plus save to this listener; the EditTexts are read on demand in
     * onClick.
     */
    private void initView(final View view) {
        etGps1Dlta = (EditText) view.findViewById(R.id.et_gps1dlta_transducerFragment);
        llGps = (LinearLayout) view.findViewById(R.id.ll_gps_transducerFragment);
        llEncoder = (LinearLayout) view.findViewById(R.id.ll_encoder_transducerFragment);
        etNumber = (EditText) view.findViewById(R.id.et_number_transducerFragment);
        etUnit = (EditText) view.findViewById(R.id.et_unit_transducerFragment);
        etGps3Height = (EditText) view.findViewById(R.id.et_gps3_transducerFragment);
        et_quary = (EditText) view.findViewById(R.id.et_base_quary);
        etGps3dlta = (EditText) view.findViewById(R.id.et_terrain_clearance);
        btnSave = (Button) view.findViewById(R.id.btn_save_transducerFragment);
        btnSave.setOnClickListener(this);

        etStartEncoder = (EditText) view.findViewById(R.id.et_startEncode_transducerFragment);
        etLength = (EditText) view.findViewById(R.id.et_offset_transducerFragment);
        btnStartEncoder = (Button) view.findViewById(R.id.btn_startEncode_transducerFragment);
        btnStartEncoder.setOnClickListener(this);
        etEndEncoder = (EditText) view.findViewById(R.id.et_endEncode_transducerFragment);
        btnEndEncoder = (Button) view.findViewById(R.id.btn_endEncode_transducerFragment);
        btnEndEncoder.setOnClickListener(this);
        btnBaseEncoder = (Button) view.findViewById(R.id.btn_base_transducerFragment);
        btnBaseEncoder.setOnClickListener(this);
        etRealLen = (EditText) view.findViewById(R.id.et_length_transducerFragment);
        btnRealLen = (Button) view.findViewById(R.id.btn_caculate_transducerFragment);
        btnRealLen.setOnClickListener(this);
        etGps3toTip = (EditText) view.findViewById(R.id.et_len_transducerFragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_transducerFragment:
                // The five-second cooldown. The remaining seconds use integer division: 1.2 s
                // after a save, (5000 - 1200) / 1000 gives 3, so the message says 3s.
                if (Math.abs(System.currentTimeMillis() - lastTime) < 5000) {
                    ToastUtil.showMsg("请" + (5000 - System.currentTimeMillis() + lastTime) / 1000 + "s后再进行校准");
                    return;
                }

                try {
                    // The encoder branch validates that the unit is present and parses it. A
                    // non-numeric unit throws NumberFormatException, which the outer catch turns
                    // into the save-failed message.
                    if (encoderType != 3) {
                        String unit = etUnit.getText().toString();
                        if (CharUtils.isEmpty(unit)) {
                            ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                            return;
                        } else {
                            ConfigUtil.getInstance().setEncoderUnit(Float.parseFloat(unit));
                            EncoderServer encoder = (EncoderServer) CanBus.Instance().getSsm().get(
                                    "SSM_ENCODER");
                            if (null != encoder) {
                                // Called on the encoder service only after the new unit has been
                                // stored in ConfigUtil.
                                encoder.encodeThreshold();
                            }
                        }
                    } else {
                        //系统配置为基站
                        String strGps1Dlta = etGps1Dlta.getText().toString();
                        String strGps3Dlta = etGps3dlta.getText().toString();
                        String strGps3ToTipDlta = etGps3toTip.getText().toString();
                        // All three base-station deltas must be filled in before any of them is
                        // stored; otherwise none is written.
                        if (CharUtils.isEmpty(strGps3Dlta) || CharUtils.isEmpty(strGps1Dlta)
                                || CharUtils.isEmpty(strGps3ToTipDlta)) {
                            ToastUtil.showMsg(getResources().getString(R.string.toast_empty));
                            return;
                        } else {
                            float fGps3Dlta = Float.valueOf(strGps3Dlta);
                            float fGps1Dlta = Float.valueOf(strGps1Dlta);
                            float fGps3ToTipDlta = Float.valueOf(strGps3ToTipDlta);
                            ConfigUtil.getInstance().setGps3DltaTransducer(fGps3Dlta);
                            ConfigUtil.getInstance().setGps1DltaTransducer(fGps1Dlta);
                            ConfigUtil.getInstance().setGps3ToTipDltaTransducer(fGps3ToTipDlta);
                            // Arms the cooldown only after all three values have been stored.
                            lastTime = System.currentTimeMillis();
                        }
                    }
                    ToastUtil.showMsg(R.string.toast_save_successful);
                } catch (Exception ex) {
                    ToastUtil.showMsg(R.string.toast_save_fail);
                    Log.e(TAG, "Save Exception:" + ex.getMessage());
                }
                break;
            // Copies the current reading shown in etNumber as the start count; if etNumber is
            // empty, it writes "0" instead.
            case R.id.btn_startEncode_transducerFragment:
                if (!CharUtils.isEmpty(etNumber.getText().toString())) {
                    etStartEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                } else
                    etStartEncoder.setText("0");
                break;
            case R.id.btn_endEncode_transducerFragment:
                if (!CharUtils.isEmpty(etNumber.getText().toString())) {
                    etEndEncoder.setText(etNumber.getText());
                    ToastUtil.showMsg(getResources().getString(R.string.tip_get_transducer_fragment));
                } else
                    etEndEncoder.setText("0");
                break;
            case R.id.btn_base_transducerFragment:
                if (null != mouldTrack) {
                    // Both the board's own GPS fix and the last base-station fix must be
                    // RTK_FIXED; any other state shows the invalid-position message.
                    if (mouldTrack.getGpsQualityInd1() == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {//RTK定位
                        if (gps3State == GpsEnum.Gps1PositionType.RTK_FIXED.getIndex()) {
                            // The difference is board altitude minus base height. For example,
                            // 12.50 - 10.20 gives 2.30, which is shown in the field that the save
                            // button later stores as the GPS3 delta.
                            double dlta = mouldTrack.getAltGps() - gps3Height;
                            etGps3dlta.setText(DecimalConvert.numberFormat(dlta, "0.00"));
                        } else ToastUtil.showMsg("无效定位");
                    } else ToastUtil.showMsg("无效定位");
                } else ToastUtil.showMsg("无效定位");
                break;
            case R.id.btn_caculate_transducerFragment:
                //根据编码器脉冲差和实际长度计算单位系数
                String start = etStartEncoder.getText().toString();
                // Each of the three inputs is checked in turn, and the first empty one shows its
                // own prompt and ends the click.
                if (CharUtils.isEmpty(etStartEncoder.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_transducer_fragment));
                    return;
                }
                String end = etEndEncoder.getText().toString();
                if (CharUtils.isEmpty(etEndEncoder.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_end_transducer_fragment));
                    return;
                }
                String len = etRealLen.getText().toString();
                if (CharUtils.isEmpty(etRealLen.getText())) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_length_transducer_fragment));
                    return;
                }
                // Start and end must be whole numbers and the length a decimal number; other text
                // is refused with a message.
                int intStart;
                int intEnd;
                float length;
                try {
                    intStart = Integer.parseInt(start);
                    intEnd = Integer.parseInt(end);
                    length = Float.parseFloat(len);
                } catch (NumberFormatException e) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_number_format));
                    return;
                }

                // Negative values are rejected before the order check, so both counts are
                // non-negative when end - start is taken and the subtraction cannot overflow.
                if (intStart < 0 || intEnd < 0 || length < 0) {
                    ToastUtil.showMsg(getResources().getString(R.string.toast_big_0));
                    return;
                }
                // Equal counts are refused here, which also keeps the divisor below from ever
                // being zero.
                if (intStart >= intEnd) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_start_small_end_transducer_fragment));
                    return;
                }

                // A zero length would give a zero unit, so it is refused separately from negative
                // lengths.
                if (length == 0) {
                    ToastUtil.showMsg(getResources().getString(R.string.tip_len_big_zero_transducer_fragment));
                    return;
                }

                int dlta = intEnd - intStart;
                // The unit is length per count. For example, start 100, end 1100 and length 2.5
                // give 2.5 / 1000 = 0.0025.
                float unit = length / dlta;
                // Written with ten decimals, so 0.0025 appears as 0.0025000000. The unit is only
                // shown here; it is stored when save is pressed.
                etUnit.setText(String.format(Locale.SIMPLIFIED_CHINESE, "%.10f", unit));
                ToastUtil.showMsg(getResources().getString(R.string.tip_ok_transducer_fragment));
                break;
        }
    }
}
