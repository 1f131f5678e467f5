/*
 * Lets the user choose the trans-side transport (close, serial port, TCP or TCP server) and saves
 * it through ConfigUtil. It works like the sys screen: a spinner listener maps the position to a
 * DeviceTransEnum, inflates that choice's ViewStub page once, refills it from getTransSerial and
 * flips the ViewFlipper to it. The serial page fills two spinners from the device and baud rate
 * lists of SerialDeviceUtil and preselects the stored values. On save, the TCP and TCP server
 * choices are validated and checked for an occupied address on the bus before setTransSerial. Then
 * setTransTrans stores the transport and initTransServer is called.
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
import android.widget.EditText;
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

public class TransDeviceActivity extends TitledActivity implements View.OnClickListener{

    private static final String TAG = "TransDeviceActivity";

    //功能组件
    private ViewFlipper vs_trans;
    /**
     * The flipper child indices used by the listener (0 close, 1 serial, 2 TCP, 3 TCP server, 4
     * invalid) must match the order of these pages in the layout.
     */
    private ViewStub vs_Serial;
    private ViewStub vs_Invalid;
    private ViewStub vs_tcp;
    private ViewStub vs_tcpServer;
    private NiceSpinner sp_trans;
    private Button bntSaveConfig;

    //功能控制变量
    private boolean isInflatedSerial;
    private boolean isValid;

    /**
     * These spinners are null until initSerial runs, and the serial save branch reads their text.
     */
    private NiceSpinner spSerialName;
    private NiceSpinner spBaudrate;

    /**
     * TCP client fields, set by initTcp, and null until the TCP page has been selected once.
     */
    private EditText editTextIp;
    private EditText editTextPort;
    private boolean isInflatedTcp;

    /**
     * TCP server fields, set by initTcpServer, and filled from the same stored connection as the
     * TCP client page.
     */
    private EditText editTextServerip;
    private EditText editTextServerport;
    private boolean isInflatedTCPServer;
    private LinearLayout llActive;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_device);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.trans_device_setting), false, false);
        initView();
        initData();
    }

    private void initView() {
        isInflatedSerial = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_trans_device);

        vs_Serial = (ViewStub) findViewById(R.id.viewstub_trans_serial_trans_device);
        vs_Invalid = (ViewStub)findViewById(R.id.viewstub_trans_invalid_trans_device);
        vs_tcp=(ViewStub)findViewById(R.id.viewstub_trans_tcp_trans_device);
        vs_tcpServer=(ViewStub)findViewById(R.id.viewstub_trans_tcpserver_trans_device);

        sp_trans = (NiceSpinner)findViewById(R.id.sp_trans);
        String[] trans = DeviceTransEnum.toArray();
        llActive=(LinearLayout) findViewById(R.id.device_active);
        // The device_active row is always hidden on this screen.
        llActive.setVisibility(View.GONE);
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions map to transports through fromInt, so the order of toArray
                // must match.
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch(trans){
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;

                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedSerial){
                            initSerial();
                        }
                        // initSerialData runs on every selection, so the stored values replace any
                        // unsaved spinner choice.
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;

                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTcp){
                             initTcp();
                        }
                        // TCP and TCP server both read getTransSerial, so both pages show the same
                        // stored address and port.
                        initTcpData();
                        vs_trans.setDisplayedChild(2);

                        isValid = true;
                        break;

                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTCPServer){
                            initTcpServer();
                        }
                        initTcpServerData();
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;

                    default:
                        // Setting a ViewStub visible inflates it on first use, so the invalid page
                        // needs no flag.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(4);
                        isValid = false;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bntSaveConfig = (Button)findViewById(R.id.btn_save_trans_device);
        bntSaveConfig.setOnClickListener(this);

        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initSerial(){
        View view = vs_Serial.inflate();
        isInflatedSerial = true;
        spSerialName = (NiceSpinner)view.findViewById(R.id.sp_trans_serial);
        spBaudrate = (NiceSpinner)view.findViewById(R.id.sp_trans_baudreate);
        // The device names fill the spinner in list order, and initSerialData searches the same
        // list to find the stored device's position.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,baudrates);
        spBaudrate.setAdapter(baudrateAdapter);
    }

    private void initTcpServer(){
        View view = vs_tcpServer.inflate();
        isInflatedTCPServer = true;

        // The TCP and TCP server layouts reuse the IDs et_trans_ip and et_trans_port. Looking them
        // up in each inflated view keeps the two pairs of fields apart.
        editTextServerip = (EditText)view.findViewById(R.id.et_trans_ip);
        editTextServerport = (EditText)view.findViewById(R.id.et_trans_port);
    }

    /**
     * The stored device string becomes the IP and the stored baudrate becomes the port, the same
     * slots that setTransSerial writes on save.
     */
    private void initTcpServerData(){
        DeviceConnection connection = ConfigUtil.getInstance().getTransSerial();
        editTextServerip.setText(connection.getDevice());
        editTextServerport.setText(String.valueOf(connection.getBaudrate()));

    }

    private void initTcp(){
        View view = vs_tcp.inflate();
        isInflatedTcp = true;
        editTextIp = (EditText)view.findViewById(R.id.et_trans_ip);
        editTextPort = (EditText)view.findViewById(R.id.et_trans_port);
    }

    private void initTcpData(){
        DeviceConnection connection = ConfigUtil.getInstance().getTransSerial();
        editTextIp.setText(connection.getDevice());
        editTextPort.setText(String.valueOf(connection.getBaudrate()));
    }

    private void initData(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getTransTrans();
        // getType must use the same numbering as the spinner positions that fromInt maps back.
        sp_trans.setSelectedIndex(trans.getType());
    }

    /**
     * Finds the stored device and baud rate in SerialDeviceUtil's lists by linear search and
     * selects their positions. A value that is not found, or an empty list, leaves position 0.
     */
    private void initSerialData(){
        DeviceConnection connection = ConfigUtil.getInstance().getTransSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice();
        int deviceIndex = 0;
        for(int i = 0; i < devicenames.length;i++){
            if(device.equals(devicenames[i])){
                deviceIndex = i;
                break;
            }
        }
        spSerialName.setSelectedIndex(deviceIndex);

        // The baud rate is compared as a string. For example, a stored 115200 matches only the
        // list entry "115200", and if no entry matches, the first entry is selected.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate();
        int baudrateIndex = 0;
        for(int i = 0; i < baudrates.length;i++){
            if(baudrate.equals(baudrates[i])){
                baudrateIndex = i;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){

            case R.id.btn_save_trans_device:
                // Saving is refused while the invalid page is shown.
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch(trans){
                    case TCP:
                        String ip = editTextIp.getText().toString();
                        String port = editTextPort.getText().toString();
                        if(TextUtils.isEmpty(ip)){
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(port)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        int portNumber;
                        try {
                            portNumber = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口格式错误");
                            return;
                        }
                        // The IP and port are encoded into one identifier, and the bus is asked
                        // whether it is already taken under the "TRANS" role. If so, the save
                        // stops before anything is written.
                        String identify = Generator.encodeAddress(ip,portNumber);
                        boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify,"TRANS");
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setTransSerial(ip,portNumber);
                        break;

                    case SerialPort:
                        // The baud rate comes straight from the spinner text, so this parseInt
                        // relies on every entry from SerialDeviceUtil.getBaudrate being numeric.
                        // This is the only branch that shows a success toast.
                        String serialName = spSerialName.getText().toString();
                        String serialBaudrate = spBaudrate.getText().toString();
                        ConfigUtil.getInstance().setTransSerial(serialName,Integer.parseInt(serialBaudrate));
                        ToastUtil.showMsg("保存成功！");
                        break;

                    case TCPSERVER:
                        String ipServer = editTextServerip.getText().toString();
                        String portServer = editTextServerport.getText().toString();
                        if(TextUtils.isEmpty(ipServer)){
                            ToastUtil.showMsg("IP内容不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(portServer)){
                            ToastUtil.showMsg("端口内容不能为空");
                            return;
                        }

                        int portNumberServer;
                        try {
                            portNumberServer = Integer.parseInt(portServer);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口格式错误");
                            return;
                        }
                        // The same occupancy check as the TCP client branch, applied to the server
                        // address.
                        String identifyServer = Generator.encodeAddress(ipServer,portNumberServer);
                        boolean isOccuptionServer = CanBus.Instance().getSsm().isOccuption(identifyServer,"TRANS");
                        if(isOccuptionServer){
                            ToastUtil.showMsg("当前通讯被占用");
                            return;
                        }

                        ConfigUtil.getInstance().setTransSerial(ipServer,portNumberServer);
                        break;
                    default:
                        // CLOSE lands here, writing no connection, but the transport is still
                        // stored below.
                        break;
                }

                // The connection is written first, then the transport, and only then is the trans
                // server reinitialised, so it picks up both.
                ConfigUtil.getInstance().setTransTrans(trans);
                CanBus.Instance().getSsm().initTransServer();
                break;

            case R.id.ll_back:
                // ActivityManager removes this screen from the stack it was pushed onto in
                // onCreate.
                ActivityManager.getInstance().endActivity(this);
                break;

            default:
                break;
        }
    }
}
