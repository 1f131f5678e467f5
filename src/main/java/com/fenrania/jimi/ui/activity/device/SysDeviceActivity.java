/*
 * Lets the user choose the sys-side transport (close, TCP, UDP or file) from a spinner and stores
 * that choice and its address through ConfigUtil. initView wires a spinner listener that maps the
 * selected position to a DeviceTransEnum. For each choice the listener inflates that choice's
 * ViewStub page once, refills its fields, flips the ViewFlipper to it and sets isValid. initData
 * then selects the stored transport's index. On save, the click handler checks isValid, validates
 * the fields for the selected transport and writes address and port with setSysSerial. It then
 * writes the transport with setSysTrans and calls initSysServer on the bus so the new settings are
 * used.
 */
package com.fenrania.jimi.ui.activity.device;

import android.os.Bundle;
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
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

public class SysDeviceActivity extends TitledActivity implements View.OnClickListener {

    private static final String TAG = "SysDeviceActivity";

    //功能组件
    private ViewFlipper vs_trans;
    /**
     * The flipper child indices used by the listener (0 close, 1 TCP, 2 UDP, 3 file, 4 invalid)
     * must match the order of these pages in the layout.
     */
    private ViewStub vs_Tcp;
    private ViewStub vs_Udp;
    private ViewStub vs_File;
    private ViewStub vs_Invalid;
    private NiceSpinner sp_trans;
    private Button bntSaveConfig;

    //功能控制变量
    private boolean isInflatedTcp;
    private boolean isInflatedUdp;
    private boolean isInflatedFile;
    /**
     * isValid is false only after the default branch picks the invalid page, and while false the
     * save button does nothing but show a toast.
     */
    private boolean isValid;

    /**
     * These TCP fields stay null until initTcp inflates the TCP page, so the TCP save branch
     * depends on that page having been shown.
     */
    private EditText etTcpAddress;
    private EditText etTcpPort;

    private EditText etUdpAddress;
    private EditText etUdpPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_device);
        // Registering with ActivityManager lets the back handler close this screen through
        // endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, "同步驱动", false, false);
        // initView must run first because initData selects an index on sp_trans, which needs its
        // adapter and listener in place.
        initView();
        initData();
    }

    private void initView() {
        isInflatedTcp = false;
        vs_trans = (ViewFlipper) findViewById(R.id.viewflipper_sys_device);

        vs_Tcp = (ViewStub) findViewById(R.id.viewstub_trans_tcp_sys_device);
        vs_Udp = (ViewStub) findViewById(R.id.viewstub_trans_udp_sys_device);
        vs_File = (ViewStub) findViewById(R.id.viewstub_trans_db_sys_device);
        vs_Invalid = (ViewStub)findViewById(R.id.viewstub_trans_invalid_sys_device);

        sp_trans = (NiceSpinner)findViewById(R.id.sp_trans);
        // Spinner positions are turned back into transports with DeviceTransEnum.fromInt, so the
        // order of toArray must match that mapping.
        String[] trans = DeviceTransEnum.toArray();
        ArrayAdapter<String> transAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,trans);
        sp_trans.setAdapter(transAdapter);
        sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans = DeviceTransEnum.fromInt(position);
                switch(trans){
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(0);
                        isValid = true;
                        break;

                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        // The page is inflated only once, but initTcpData runs on every selection,
                        // so the stored config replaces any unsaved edits.
                        if(!isInflatedTcp){
                            initTcp();
                        }
                        initTcpData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true;
                        break;

                    case UDP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedUdp){
                            initUdp();
                        }
                        // Unlike TCP, the UDP fields are filled with fixed defaults each time, not
                        // read from the stored config.
                        initUdpData();
                        vs_trans.setDisplayedChild(2);
                        isValid = true;
                        break;

                    // The file page has no input fields, so it is only inflated and shown.
                    case File:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedFile){
                            initFile();
                        }
                        vs_trans.setDisplayedChild(3);
                        isValid = true;
                        break;

                    default:
                        // Calling setVisibility(VISIBLE) on a ViewStub inflates it on first use,
                        // so no separate flag is needed for the invalid page.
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

        bntSaveConfig = (Button)findViewById(R.id.btn_save_sys_device);
        bntSaveConfig.setOnClickListener(this);
        LinearLayout iv_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);
    }

    private void initData(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getSysTrans();
        // getType must use the same numbering as the spinner positions that fromInt maps back.
        sp_trans.setSelectedIndex(trans.getType());
    }

    private void initTcp(){
        View view = vs_Tcp.inflate();
        isInflatedTcp = true;

        etTcpAddress = (EditText)view.findViewById(R.id.et_trans_ip);
        etTcpPort = (EditText)view.findViewById(R.id.et_trans_port);
    }

    private void initTcpData(){
        // The TCP address and port are kept in the device and baudrate fields of the shared
        // DeviceConnection.
        DeviceConnection connection = ConfigUtil.getInstance().getSysSerial();
        etTcpAddress.setText(connection.getDevice());
        etTcpPort.setText(String.valueOf(connection.getBaudrate()));

    }

    private void initUdp(){
        View view = vs_Udp.inflate();
        isInflatedUdp = true;
        etUdpAddress = (EditText)view.findViewById(R.id.et_trans_udp_ip);
        etUdpPort = (EditText)view.findViewById(R.id.et_trans_udp_port);
    }

    private void initFile(){
        vs_File.inflate();
        isInflatedFile = true;
    }

    private void initUdpData(){
        etUdpAddress.setText("239.5.6.7");
        etUdpPort.setText("9999");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_save_sys_device:
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    return;
                }
                // The transport is read again from the spinner at save time rather than from any
                // state kept by the listener.
                int select = sp_trans.getSelectedIndex();
                DeviceTransEnum trans = DeviceTransEnum.fromInt(select);
                switch(trans){
                    case TCP:
                        String address = etTcpAddress.getText().toString();
                        String port = etTcpPort.getText().toString();
                        if(TextUtils.isEmpty(address)){
                            ToastUtil.showMsg("TCP地址不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(port)){
                            ToastUtil.showMsg("TCP端口不能为空");
                            return;
                        }
                        int portNumber;
                        try {
                            // Only the format is checked, so any value that parses, such as 0 or
                            // 70000, is passed on unchanged.
                            portNumber = Integer.parseInt(port);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("TCP端口格式错误");
                            return;
                        }
                        ConfigUtil.getInstance().setSysSerial(address,portNumber);
                        break;

                    case UDP:
                        String addressUdp = etUdpAddress.getText().toString();
                        String portUdp = etUdpPort.getText().toString();
                        if(TextUtils.isEmpty(addressUdp)){
                            ToastUtil.showMsg("UDP广播地址不能为空");
                            return;
                        }
                        if(TextUtils.isEmpty(portUdp)){
                            ToastUtil.showMsg("UDP广播端口不能为空");
                            return;
                        }
                        int portNumberUdp;
                        try {
                            portNumberUdp = Integer.parseInt(portUdp);
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("UDP广播端口格式错误");
                            return;
                        }
                        // UDP writes to the same setSysSerial slot as TCP, so whichever was saved
                        // last overwrites the other.
                        ConfigUtil.getInstance().setSysSerial(addressUdp,portNumberUdp);
                        break;

                    case File:
                        // The file transport stores the marker "file" with port 0 in place of an
                        // address.
                        ConfigUtil.getInstance().setSysSerial("file",0);
                        break;

                    default:
                        // CLOSE lands here, writing no connection, but the transport itself is
                        // still saved below.
                        break;
                }
                // The connection is written before the transport and both before initSysServer, so
                // the server restarts with the new values.
                ConfigUtil.getInstance().setSysTrans(trans);
                CanBus.Instance().getSsm().initSysServer();

                ToastUtil.showMsg("保存成功");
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
