/*
 * Lets the user choose how the pull-rope device communicates and saves that choice. onCreate
 * builds the views, then initData preselects the stored transport in sp_trans. The selection
 * listener switches the ViewFlipper page, inflates the serial form the first time it is needed,
 * loads the stored port and baud rate into it, and sets isValid. onClick on the save button reads
 * this state back, writes the serial settings and the transport through ConfigUtil, and
 * reinitialises the pull server through CanBus. isValid and isInflatedSerial are the state the
 * listener shares with the click handler.
 */
package com.fenrania.jimi.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SD.SerialDeviceUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

/**
 * desc  : 拉绳配置界面
 */
public class PullDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "PullDeviceActivity";

    /**
     * 通讯列表
     */
    private NiceSpinner sp_trans;

    //-------------【串口相关控件】-------------
    //串口列表
    private NiceSpinner spSerialName;
    //波特率列表
    private NiceSpinner spBaudrate;
    //----------------------------------------

    //-------------【配置界面】-----------------
    private ViewFlipper vs_trans;
    //串口配置界面
    private ViewStub vs_Serial;
    //串口是否填充
    private boolean isInflatedSerial;
    //无效配置界面
    private ViewStub vs_Invalid;
    //-------------------------------------

    //--------- 【配置参数有效性】----------
    private boolean isValid;


    private Button bntSaveConfig;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull_device);
        // Registers the activity with ActivityManager; the back button later removes it with
        // endActivity(this) on the same manager.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.pull_device_setting), false, false);
        // initView must run before initData, because initData sets an index on sp_trans, whose
        // adapter and selection listener are installed here.
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Cleared on every view setup so the serial stub is inflated once for this layout.
        isInflatedSerial = false;

        // The code relies on the child order in this flipper: 0 for a closed transport, 1 for the
        // serial form, 2 for the invalid page.
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_pull_device);

        //串口控件
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_pull_device);
        //无效通讯配置界面
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_pull_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);
        //初始化通信列表
        String[] trans = DeviceTransEnum.toArray();
        // The spinner position doubles as the enum type number: fromInt(position) here and
        // setSelectedIndex(getType()) in initData both assume toArray lists the values in that
        // order.
        ArrayAdapter<String> transAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch (trans) {
                    case CLOSE: {
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        //关闭默认有效
                        isValid = true;
                        break;
                    }

                    // The stub is inflated only on the first serial selection, because a ViewStub
                    // can be inflated once and is then replaced in the layout. Later selections
                    // reuse the spinners, and initSerialData must follow initSerial because it
                    // uses them.
                    case SerialPort: {
                        vs_trans.setVisibility(View.VISIBLE);

                        //串口初始化
                        if (!isInflatedSerial)
                            initSerial();

                        initSerialData();
                        //设置串口界面
                        vs_trans.setDisplayedChild(1);

                        isValid = true;
                        break;
                    }

                    // Any transport other than CLOSE or SerialPort gets the third page. Setting a
                    // ViewStub visible inflates it, and isValid=false makes the save button refuse
                    // to save.
                    default:
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(2);
                        isValid = false;
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        bntSaveConfig = (Button) findViewById(R.id.btn_save_pull_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }


    /**
     * 初始化串口
     */
    private void initSerial() {
        // inflate returns the root of the serial form, so the spinners are looked up inside it
        // rather than on the whole activity.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);

        //初始化串口列表和波特率列表
        //------------【初始化串口列表】------------
        String[] devices = SerialDeviceUtil.getDevice();
        // The same getDevice list is searched by name in initSerialData, so spinner indices line
        // up with it as long as both calls return the same order.
        ArrayAdapter<String> serialAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,devices);
        spSerialName.setAdapter(serialAdapter);
        //----------------------------------------

        //------------【初始化波特率列表】------------
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

    }

    private void initData(){

        // Preselects the stored pull transport, using its type number as the spinner index.
        DeviceTransEnum trans = ConfigUtil.getInstance().getPullTrans();
        sp_trans.setSelectedIndex(trans.getType());

    }


    private void initSerialData(){
        DeviceConnection connection = ConfigUtil.getInstance().getPullSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex=0;
        // Linear search for the stored port name; if it is not in the list, index 0 stays. For
        // example, a list [A, B, C] with B stored gives 1, and D stored gives 0.
        for(int i=0;i<devicenames.length;i++)
        {
            if(device.equals(devicenames[i]))
            {
                deviceIndex=i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);
        // The stored rate is an int, so it is turned into text to match the string list; for
        // example, 9600 becomes "9600". A rate that is not in the list also falls back to index 0.
        String baudrate=String.valueOf(connection.getBaudrate());

        String[] baudrates=SerialDeviceUtil.getBaudrate();
        int baudrateIndex=0;
        for(int i=0;i<baudrates.length;i++)
        {
            if(baudrate.equals(baudrates[i]))
            {
                baudrateIndex=i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
    }

    /**
     * 回调方法,处理回调事件
     *
     * @param v       按钮
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        // The label lets the empty-field checks inside the nested switch leave both switches at
        // once, which skips the transport write and the server restart.
        clickSwitch:
        switch (v.getId()) {

            case R.id.btn_save_pull_device: {

                // Any exception while saving, such as NumberFormatException from parseInt on
                // non-numeric baud text, is printed and swallowed, and the steps after it do not
                // run.
                try {
                    //参数不合法
                    if (!isValid) {
                        ToastUtil.showMsg("通讯地址无效无法保存");
                        // This break exits the outer switch, since the inner switch has not been
                        // entered yet, so a transport marked invalid is never written.
                        break;
                    }

                    int select = sp_trans.getSelectedIndex();
                    DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                    switch (trans) {
                        //不允许启动的状态
                        case CLOSE: {
                            // Closing resets the page to the first child and marks the state
                            // valid. Control then leaves only the inner switch, so CLOSE is still
                            // written and the server is reinitialised.
                            vs_trans.setVisibility(View.VISIBLE);
                            vs_trans.setDisplayedChild(0);
                            //关闭默认有效
                            isValid = true;
                            ToastUtil.showMsg("已关闭");
                        }
                        break;
                        //串口设置
                        case SerialPort: {
                            // The spinners' displayed text is read, not their indices, so the
                            // saved values are the shown port name and baud string.
                            String serialName = spSerialName.getText().toString();
                            String serialBaudrate = spBaudrate.getText().toString();

                            //内容为空时不写入配置
                            if (TextUtils.isEmpty(serialName)) {
                                ToastUtil.showMsg("串口内容不能为空");
                                break clickSwitch;
                            }

                            if (TextUtils.isEmpty(serialBaudrate)) {
                                ToastUtil.showMsg("端口内容不能为空");
                                break clickSwitch;
                            }

                            //设置配置参数
                            ConfigUtil.getInstance().setPullSerial(serialName, Integer.parseInt(serialBaudrate));

                            ToastUtil.showMsg("保存成功！");
                        }
                        break;
                    }

                    //写入配置
                    ConfigUtil.getInstance().setPullTrans(trans);
                    // Runs after either case that passes its checks, so the pull server starts
                    // from the transport just written.
                    CanBus.Instance().getSsm().initPullServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.ll_back: {
                // Pairs with the pushStack call in onCreate.
                ActivityManager.getInstance().endActivity(this);
            }
            break;
        }
    }
}
