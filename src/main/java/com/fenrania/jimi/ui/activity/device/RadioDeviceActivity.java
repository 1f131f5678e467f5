/*
 * Lets the user choose how the radio communicates, including a serial port, baud rate and serial
 * type, and saves that choice. onCreate builds the views, and initData preselects the stored
 * transport. The selection listener flips to the matching page, inflates the serial form on first
 * use and loads the stored connection into it. The save handler checks that the chosen serial
 * address is not already used by the radio, writes the settings through ConfigUtil and
 * reinitialises the radio server through CanBus.
 */
package com.fenrania.jimi.ui.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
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
 * desc  : 电台配置界面
 */
public class RadioDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "RadioDeviceActivity";

    /**
     * 通讯列表
     */
    private  NiceSpinner sp_trans;

    //-------------【串口相关控件】-------------
    //串口列表
    private  NiceSpinner spSerialName;
    //波特率列表
    private  NiceSpinner spBaudrate;
    //串口类型
    private  NiceSpinner spSerialType;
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
        setContentView(R.layout.activity_radio_device);
        // Registered with ActivityManager here and removed with endActivity(this) from the back
        // button.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.radio_device_setting), false, false);
        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        isInflatedSerial = false;

        // Child order is relied on: 0 for closed, 1 for the serial form, 2 for the invalid page.
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_radio_device);

        //串口控件
        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_radio_device);
        //无效通讯配置界面
        vs_Invalid = (ViewStub) findViewById(R.id.viewstub_trans_invalid_radio_device);

        sp_trans = (NiceSpinner) findViewById(R.id.sp_trans);

        String[] trans=DeviceTransEnum.toArray();
        // Spinner positions are used as enum type numbers in both directions, through fromInt here
        // and getType in initData.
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

                    case SerialPort: {
                        // The serial stub can be inflated only once, so the flag guards
                        // initSerial. initSerialData needs the three serial spinners, so it must
                        // come after initSerial.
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

                    default:
                        // Setting the ViewStub visible inflates the invalid page. The false flag
                        // makes the save button show a toast and save nothing.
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

        bntSaveConfig = (Button) findViewById(R.id.btn_save_radio_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }


    /**
     * 初始化串口
     */
    private void initSerial() {
        // The spinners are found inside the inflated form's root, including spSerialType, which
        // initSerialData and the save handler both read.
        View view = vs_Serial.inflate();
        isInflatedSerial = true;

        spSerialName = (NiceSpinner) view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner) view.findViewById(R.id.sp_trans_baudreate);

        //------------【初始化串口列表】------------
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,devices);
        // The device list used here is searched again by name in initSerialData, so the indices
        // match while getDevice keeps its order.
        spSerialName.setAdapter(serialAdapter);

        //----------------------------------------

        //------------【初始化波特率列表】------------
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,baudrates);
        spBaudrate.setAdapter(baudrateAdapter);

        //------------【初始化串口类型】------------
        spSerialType = (NiceSpinner) view.findViewById(R.id.sp_type_serial);
    }

    private void initData(){
        //初始化通信列表
        DeviceTransEnum trans = ConfigUtil.getInstance().getRadioTrans();
        // Shows the stored radio transport by its type number.
        sp_trans.setSelectedIndex(trans.getType());

    }



    private void initSerialData(){
        DeviceConnection connection = ConfigUtil.getInstance().getRadioSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex=0;
        // Finds the stored port name in the current list; if it is missing, the first entry is
        // selected.
        for(int i=0;i<devicenames.length;i++)
        {
            if(device.equals(devicenames[i]))
            {
                deviceIndex=i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);
        // The stored int rate is turned into text, so 9600 matches a "9600" entry; if there is no
        // match, index 0 is used.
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
        int serialType=connection.getType();
        // The stored connection type is used directly as the index into the serial type spinner.
        spSerialType.setSelectedIndex(serialType);
    }

    /**
     * 回调方法,处理回调事件
     *
     * @param v       按钮
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_save_radio_device: {

                //参数不合法
                if (!isValid) {
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    // Exits the outer switch before any field is read, so nothing is written for
                    // an invalid transport.
                    break;
                }

                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                // Only SerialPort has a case here. For CLOSE, the code goes straight to writing
                // the transport and reinitialising the radio server, with no toast.
                switch (trans) {

                    //串口设置
                    case SerialPort: {
                        String serialName =  spSerialName.getText().toString();
                        // The rate is parsed to an int because both encodeAddress and
                        // setRadioSerial take it as a number.
                        int baudrate = Integer.parseInt(spBaudrate.getText().toString());



                        //获取当前的电台地址
                        String address = Generator.encodeAddress(serialName, baudrate);
                        // The port name and rate are encoded into one address, which is checked
                        // under the "RADIO" tag. If it is in use, return skips the serial write,
                        // the transport write and the server restart.
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(address, "RADIO");
                        if (isOccuption) {
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        // The type is saved as the spinner index, matching how initSerialData
                        // restores it.
                        int serialType = spSerialType.getSelectedIndex();

                        //设置配置参数
                        ConfigUtil.getInstance().setRadioSerial(serialName, baudrate,serialType);

                        ToastUtil.showMsg("保存成功！");
                    }
                    break;
                }

                //写入配置
                ConfigUtil.getInstance().setRadioTrans(trans);
                // Runs after CLOSE or after a serial save, so the radio server starts from the
                // transport just stored.
                CanBus.Instance().getSsm().initRadioServer();

            }
            break;

            case R.id.ll_back: {
                ActivityManager.getInstance().endActivity(this);
            }
            break;
        }
    }
}
