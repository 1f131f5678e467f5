/*
 * Edits the encoder's connection settings. A transport spinner offers closed, serial, TCP server,
 * TCP client or file, and each choice inflates its own form from a ViewStub the first time, fills
 * it from the stored encoder connection and flips the ViewFlipper to that page. initView wires the
 * widgets and the selection listener, then initData loads the stored type, mode, transport and
 * address, so onCreate must call them in that order. The isInflated flags and isValid are shared
 * with the save path in onClick, which checks the shown form, asks the bus whether the channel is
 * taken, writes the settings and restarts the encoder server. The file picker's result fills the
 * file path field.
 */
package com.fenrania.jimi.ui.activity.device;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.jimi.R;
import com.fenrania.jimi.app.ActivityManager;
import com.fenrania.jimi.ui.activity.TitledActivity;

import org.angmarch.views.NiceSpinner;

import java.io.File;

/**
 * One onClick, keyed on view id, handles the save button, the file picker button and the back bar.
 */
public class EncoderDeviceActivity extends TitledActivity implements View.OnClickListener{
    private static final String TAG = "EncoderDeviceActivity" ;

    private ViewFlipper vs_trans ;       //切换集合

    private EditText et_address ;        //编码地址

    private NiceSpinner sp_trans ;       //通讯条件
    private NiceSpinner sp_type ;        //编码类型
    private NiceSpinner sp_active ;      //主动模式

    private Button bntSaveConfig ;

    /**
     * The transport listener sets this to true for the five known transports and to false for the
     * invalid page. It starts false, and onClick refuses to save while it is false.
     */
    private boolean isValid ;            //判断当前数据是否有效

    //表示ViewStub是否已经被填充
     private boolean isInflatedSerial ;
     /**
      * Each flag guards its ViewStub's single inflate call. A stub can be inflated only once, so
      * selecting a transport again reuses the view and the field references found the first time.
      */
     private boolean isInflatedTCP ;
     private boolean isInflatedFile ;
     private boolean isInflatedTCPServer ;

    private ViewStub vs_Serial ;        //串口填充集合
    private ViewStub vs_tcpServer ;    //tcp-server 填充集合
    private ViewStub vs_tcp ;           //tcp-client填充集合
    private ViewStub vs_file ;          //文件填充集合
    private ViewStub vs_Invalid ;       //无效填充集合

    //串口中控件
    private NiceSpinner spSerialName;    //串口名称
    private NiceSpinner spBaudrate ;

    //TCP中控件
    private EditText editTextip ;       //ip编辑框
    private EditText editTextport ;     //端口号
    private EditText editTextServerip ;    //tcp-server ip编辑框
    private EditText editTextServerport ;  //tcp-server 端口号

    //文件中的控件
    private EditText etFilePath ;       //文件路径
    private Button btnOpenFile ;        //打开文件
    private EditText etFileInterval ;   //文件读取间隔

    /**
     * Tags the file picker request started in onClick, so onActivityResult can pick out its
     * result.
     */
    private static final int REQUESTCODE = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encoder_device);
        // Registered here so that the back bar can later close it through endActivity.
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.encoder_device_setting), false, false);
        // initView must run first, because initData sets selections and text on widgets that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * 初始化文件数据
     */
    private void  initFileData(){
        // The file form reuses the encoder connection: getDevice is shown as the path and
        // getBaudrate as the read interval. This matches the setEncoderSerial(path, interval) call
        // in onClick.
        DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
        String device = connection.getDevice();
        etFilePath.setText(device);

        String interval = String.valueOf(connection.getBaudrate());
        etFileInterval.setText(interval);
    }

    /**
     * 初始化文件读取
     */
    private void  initFile(){

        // Called only while isInflatedFile is false, because a second inflate of the same stub
        // fails.
        View view = vs_file.inflate();
        isInflatedFile = true ;

        etFilePath = view.findViewById(R.id.et_trans_file);
        etFileInterval = view.findViewById(R.id.et_trans_interval);
        btnOpenFile = view.findViewById(R.id.btn_trans_openfile);
        // The open-file button goes through onClick, which starts the picker.
        btnOpenFile.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any other result code, leaves the path field as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE:
                    Uri uri = data.getData();
                    // A content URI names the file through its provider, whose _data column holds
                    // the file system path; a provider without it leaves no path to store.
                    if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                            uri = cursor != null && cursor.moveToFirst() && cursor.getString(0) != null ? Uri.fromFile(new File(cursor.getString(0))) : null;
                        } catch (RuntimeException e) {
                            uri = null;
                        }
                    }
                    // Any URI that is still non-null here gives its path part directly. That
                    // covers a file URI and one rewritten from a content URI above.
                    if (uri != null) {
                        String path = uri.getPath().trim();
                        etFilePath.setText(path);
                    } else {
                        // Clearing the field makes a later save stop at the empty-path check
                        // instead of saving a stale path.
                        etFilePath.setText("");
                        ToastUtil.showMsg("文件路径错误");
                    }
                    break;

            }

        }
    }

    /**
     * 初始化 tcpserver
     */
    private void  initTcpServer(){
        // The server form has its own fields, apart from the client form's editTextip and
        // editTextport.
        View view = vs_tcpServer.inflate();
        isInflatedTCPServer = true ;

        editTextServerip = view.findViewById(R.id.et_trans_ip);
        editTextServerport = view.findViewById(R.id.et_trans_port);

    }
    /**
     * 初始化 TCP 配置
     */
    private void  initTcp(){
        // Called only while isInflatedTCP is false. The ids are looked up inside this inflated
        // view, so they do not clash with the server form's fields of the same ids.
        View view = vs_tcp.inflate();
        isInflatedTCP = true ;

        editTextip = view.findViewById(R.id.et_trans_ip);
        editTextport = view.findViewById(R.id.et_trans_port);

    }

    /**
     * 初始化tcp数据
     */
    private void  initTcpData(EditText editTextip, EditText editTextport){
        // Used by both TCP forms, each with its own fields. getDevice holds the IP and getBaudrate
        // holds the port, since the same setEncoderSerial call stores all transports.
        DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
        String device = connection.getDevice();

        editTextip.setText(device);

        // The port is stored as a number, so a stored port of 8080 is shown as the text "8080".
        String baudrate = String.valueOf(connection.getBaudrate());
        editTextport.setText(baudrate);
    }

    /**
     *初始化表单
     */
    private void initView() {

        // The flags are reset before any stub is inflated, so the first selection of each
        // transport runs its init method.
        isInflatedSerial = false ;
        isInflatedTCP = false ;
        isInflatedFile = false ;
        isInflatedTCPServer = false ;

       et_address = (EditText) findViewById(R.id.et_address_encoder);

       vs_trans = findViewById(R.id.viewflipper_encoder_device) ;                                                 //通讯地址集合
       vs_Serial = findViewById(R.id.viewstub_trans_serial_encoder_device);                //串口填充
       vs_tcpServer = findViewById(R.id.viewstub_trans_tcpserver_encoder_device);      //TCPServer填充
       vs_tcp = findViewById(R.id.viewstub_trans_tcp_encoder_device);                     //tcpClient填充
       vs_file = findViewById(R.id.viewstub_trans_file_encoder_device);                      //文件填充写入
       vs_Invalid = findViewById(R.id.viewstub_trans_invalid_encoder_device);            //无效填充

       sp_trans =  findViewById(R.id.sp_trans) ; //通讯方式

       // Adapter positions follow the order of DeviceTransEnum.toArray, and the listener turns a
       // position back into a transport with fromInt. Both must therefore list the transports in
       // the same order.
       String [] trans = DeviceTransEnum.toArray() ;                                             //获取下拉框数据
       ArrayAdapter<String> transAdapter = new ArrayAdapter<>(EncoderDeviceActivity.this, android.R.layout.simple_list_item_1, trans);
       sp_trans.setAdapter(transAdapter);                                                                          //数据填充设置下拉框
       sp_trans.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DeviceTransEnum trans  = DeviceTransEnum.fromInt(position) ;
                switch (trans){
                    //关闭
                    case CLOSE:
                        vs_trans.setVisibility(View.VISIBLE);
                        // setDisplayedChild uses fixed child indexes: 0 for closed, 1 to 4 for the
                        // serial, TCP server, TCP client and file pages, and 5 for the invalid
                        // page.
                        vs_trans.setDisplayedChild(0);
                        isValid = true ;
                        break;

                    //串口
                    case SerialPort:
                        vs_trans.setVisibility(View.VISIBLE);

                        if(!isInflatedSerial){
                            initSerial();
                        }
                        //填充串口数据
                        initSerialData();
                        vs_trans.setDisplayedChild(1);
                        isValid = true ;
                        break;

                    //TCPServer
                    case TCPSERVER:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTCPServer){
                            initTcpServer();
                        }
                        //填充tcp数据
                        initTcpData(editTextServerip, editTextServerport);
                        vs_trans.setDisplayedChild(2);
                        isValid = true ;
                        break;


                    //TCP端口
                    case TCP:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedTCP){
                            initTcp();
                        }
                        //填充tcp数据
                        initTcpData(editTextip, editTextport);
                        vs_trans.setDisplayedChild(3);
                        isValid = true ;
                        break;

                    //文件读取配置
                    case File:
                        vs_trans.setVisibility(View.VISIBLE);
                        if(!isInflatedFile){
                            initFile();
                        }
                        initFileData();
                        vs_trans.setDisplayedChild(4);
                        isValid = true ;
                        break;

                    default: //让无效通讯定位至无效页面
                        // vs_Invalid is a ViewStub, so making it visible inflates it the first
                        // time.
                        vs_Invalid.setVisibility(View.VISIBLE);
                        vs_trans.setDisplayedChild(5);
                        // A false value makes the save button show the invalid-address message and
                        // store nothing.
                        isValid = false ;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                  //无动作
            }
        });

       bntSaveConfig = (Button) findViewById(R.id.btn_save_encoder_device) ;
       // The save button shares the activity's onClick with the file button and the back bar.
       bntSaveConfig.setOnClickListener(this);

       sp_type = findViewById(R.id.sp_type_encoder) ;
       sp_active = findViewById(R.id.sp_mode_encoder) ;

        // 获取返回按钮
        LinearLayout iv_back = findViewById(R.id.ll_back);
        iv_back.setOnClickListener(this);

    }

    /**
     * 初始化串口
     */
    private void initSerial() {

        View view = vs_Serial.inflate();
        isInflatedSerial = true ;
        spSerialName = view.findViewById(R.id.sp_trans_serial);
        spBaudrate = view.findViewById(R.id.sp_trans_baudreate) ;

        // initSerialData later looks up the stored values in these same two lists to choose the
        // selected indexes.
        String[] devices = SerialDeviceUtil.getDevice();
        ArrayAdapter<String> serialAdapter = new ArrayAdapter<>(EncoderDeviceActivity.this, android.R.layout.simple_list_item_1, devices);
        spSerialName.setAdapter(serialAdapter);

        String[] baudrates = SerialDeviceUtil.getBaudrate();
        ArrayAdapter<String> baudrateAdapter = new ArrayAdapter<>(EncoderDeviceActivity.this, android.R.layout.simple_list_item_1, baudrates);
        spBaudrate.setAdapter(baudrateAdapter);
    }

    /**
     * 数据
     */
    private void initData() {

        //1. 编码类型
        int type = ConfigUtil.getInstance().getEncoderType();
        // The stored type is used directly as a spinner index, so it must be within the range of
        // sp_type's entries.
        sp_type.setSelectedIndex(type);

        //2. 读取主被动模式
        DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive() ;
        sp_active.setSelectedIndex(active.getIndex());

        //3. 读取通讯方式
        DeviceTransEnum  trans = ConfigUtil.getInstance().getEncoderTrans() ;
        // The spinner is set by the enum's type number. The matching form is inflated and filled
        // by the selection listener, not here.
        sp_trans.setSelectedIndex(trans.getType());

        //4. 读取地址
        int address = ConfigUtil.getInstance().getEncoderAddress() ;
        // The address is read back as an int and shown as decimal text. On save, setEncoderAddress
        // receives the text as entered.
        et_address.setText(String.valueOf(address));
    }

    /**
     * 初始化串口数据
     */
    private void  initSerialData(){

        //串口配置
        DeviceConnection connection = ConfigUtil.getInstance().getEncoderSerial();
        String device = connection.getDevice();
        String[] devicenames = SerialDeviceUtil.getDevice() ;
        // Index 0 is the fallback when the stored device is not in the current list, so the first
        // listed device is shown instead.
        int deviceIndex = 0 ;
        for (int i = 0; i < devicenames.length; i++) {
            if (device.equals(devicenames[i])){
                 deviceIndex = i ;
                 break;
           }
       }

        spSerialName.setSelectedIndex(deviceIndex);

        // Baudrates are compared as text. A stored 9600 becomes "9600" and matches the list entry
        // "9600" wherever it sits; if nothing matches, index 0 is selected.
        String baudrate = String.valueOf(connection.getBaudrate());
        String[] baudrates = SerialDeviceUtil.getBaudrate() ;
        int baudrateIndex = 0 ;
        for (int i = 0; i < baudrates.length; i++) {
            if (baudrate.equals(baudrates[i])){
                baudrateIndex = i ;
                break;
            }
        }
        spBaudrate.setSelectedIndex(baudrateIndex);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onClick(View v) {
        // The label lets a failed check leave the outer switch with break clickSwitch, which skips
        // setEncoderTrans and the server restart. A plain break out of the inner switch goes on to
        // save the transport.
        clickSwitch:
        switch (v.getId()){
            //保存
            case R.id.btn_save_encoder_device:
                if(!isValid){
                    ToastUtil.showMsg("通讯地址无效无法保存");
                    break;
                }
                // The transport is read from the spinner at save time, not from the page being
                // shown. The selection listener keeps the two in step.
                int select = sp_trans.getSelectedIndex() ;
                DeviceTransEnum trans  = DeviceTransEnum.fromInt(select) ;
                switch (trans){
                    /**
                     * 串口
                     */
                    case SerialPort:
                        String serialName = spSerialName.getText().toString();
                        String serialBaudrate = spBaudrate.getText().toString();
                        String address =  et_address.getText().toString() ;

                        if(TextUtils.isEmpty(serialName)){
                            ToastUtil.showMsg("串口内容不能为空");
                            break clickSwitch;
                        }

                        if(TextUtils.isEmpty(serialBaudrate)){
                            ToastUtil.showMsg("端口内容不能为空");
                            break clickSwitch;
                        }

                        if(TextUtils.isEmpty(address)){
                            ToastUtil.showMsg("设备地址不能为空");
                            break clickSwitch;
                        }

                        int baudrate = Integer.parseInt(serialBaudrate) ;
                        // Every transport builds its identity with encodeAddress from a name and a
                        // number, so the occupation checks compare values of one form.
                        String identify = Generator.encodeAddress(serialName, baudrate);

                        //3. 判定通道占用
                    boolean isOccuption = CanBus.Instance().getSsm().isOccuption(identify,"ENCODER");
                        // If the bus reports this identity as occupied for ENCODER, the save stops
                        // before anything is written.
                        if(isOccuption){
                            ToastUtil.showMsg("当前通讯被占用");
                            break clickSwitch;
                        }

                        int type = sp_type.getSelectedIndex() ;
                        int active =  sp_active.getSelectedIndex();

                        // Name and baudrate are written first, then type, address and mode. The
                        // transport itself is written only after the inner switch.
                        ConfigUtil.getInstance().setEncoderSerial(serialName,baudrate);
                        ConfigUtil.getInstance().setEncoderType(type);
                        ConfigUtil.getInstance().setEncoderAddress(address);
                        ConfigUtil.getInstance().setEncoderActive(active);

                        break;
                    /**
                     * TCPServer
                     */
                    case TCPSERVER:
                        String ipServer = editTextServerip.getText().toString();
                        String portServer = editTextServerport.getText().toString();
                        String addressServer =  et_address.getText().toString() ;

                        if(TextUtils.isEmpty(ipServer)){
                            ToastUtil.showMsg("IP内容不能为空");
                            break clickSwitch;
                        }

                        if(TextUtils.isEmpty(portServer)){
                            ToastUtil.showMsg("端口内容不能为空");
                            break clickSwitch;
                        }

                        if(TextUtils.isEmpty(addressServer)){
                            ToastUtil.showMsg("设备地址不能为空");
                            break clickSwitch;
                        }

                        int portNumberServer ;
                        try {
                            // A port that is not numeric, such as "80a", stops here with a format
                            // message before anything is stored.
                            portNumberServer = Integer.parseInt(portServer) ;
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口格式错误");
                            break clickSwitch;
                        }
                        String identifyServer = Generator.encodeAddress(ipServer, portNumberServer);
                        boolean isOccuptionServer = CanBus.Instance().getSsm().isOccuption(identifyServer,"ENCODER");
                        if(isOccuptionServer){
                            ToastUtil.showMsg("当前通讯被占用");
                            break clickSwitch;
                        }

                        int typeServer = sp_type.getSelectedIndex() ;
                        int activeServer =  sp_active.getSelectedIndex();

                        // As with serial, the IP goes in the device slot and the port in the
                        // baudrate slot.
                        ConfigUtil.getInstance().setEncoderSerial(ipServer,portNumberServer);
                        ConfigUtil.getInstance().setEncoderType(typeServer);
                        ConfigUtil.getInstance().setEncoderAddress(addressServer);
                        ConfigUtil.getInstance().setEncoderActive(activeServer);
                        break;


                    /**
                     * TCP
                     */
                    case TCP:
                        //1. 获取地址
                        String ipTcp = editTextip.getText().toString();
                        String portTcp = editTextport.getText().toString();
                        String addressTcp =  et_address.getText().toString() ;

                        if(TextUtils.isEmpty(ipTcp)){
                            ToastUtil.showMsg("IP内容不能为空");
                            break clickSwitch;
                        }

                        if(TextUtils.isEmpty(portTcp)){
                            ToastUtil.showMsg("端口内容不能为空");
                            break clickSwitch;
                        }

                        if(TextUtils.isEmpty(addressTcp)){
                            ToastUtil.showMsg("设备地址不能为空");
                            break clickSwitch;
                        }

                        int portNumberTcp ;
                        try {
                            // The same parse guard as the server case keeps a bad port from
                            // reaching encodeAddress.
                            portNumberTcp = Integer.parseInt(portTcp) ;
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("端口格式错误");
                            break clickSwitch;
                        }
                        String identifyTcp = Generator.encodeAddress(ipTcp, portNumberTcp);
                        boolean isOccuptionTcp = CanBus.Instance().getSsm().isOccuption(identifyTcp,"ENCODER");
                        if(isOccuptionTcp){
                            ToastUtil.showMsg("当前通讯被占用");
                            break clickSwitch;
                        }

                        int typeTcp = sp_type.getSelectedIndex() ;
                        int activeTcp =  sp_active.getSelectedIndex();

                        ConfigUtil.getInstance().setEncoderSerial(ipTcp,portNumberTcp);
                        ConfigUtil.getInstance().setEncoderType(typeTcp);
                        ConfigUtil.getInstance().setEncoderAddress(addressTcp);
                        ConfigUtil.getInstance().setEncoderActive(activeTcp);
                        break;
                    /**
                     * 文件
                     */
                    case File:
                        String path = etFilePath.getText().toString() ;
                        String strInterval = etFileInterval.getText().toString();
                        String addressFile =  et_address.getText().toString() ;
                        if(TextUtils.isEmpty(path)){
                            ToastUtil.showMsg("文件地址不能为空");
                            break clickSwitch;
                        }

                        if(TextUtils.isEmpty(strInterval)){
                            ToastUtil.showMsg("读取间隔不能为空");
                            break clickSwitch;
                        }

                        if(TextUtils.isEmpty(addressFile)){
                            ToastUtil.showMsg("设备地址不能为空");
                            break clickSwitch;
                        }

                        int interval ;
                        try {
                            interval = Integer.parseInt(strInterval) ;
                        } catch (NumberFormatException e) {
                            ToastUtil.showMsg("读取间隔格式错误");
                            break clickSwitch;
                        }
                        // The file's identity pairs the path with the interval, so the same path
                        // with another interval gives a different identity.
                        String url = Generator.encodeAddress(path, interval);
                        boolean isOccuptionFile = CanBus.Instance().getSsm().isOccuption(url,"ENCODER");
                        if(isOccuptionFile){
                            ToastUtil.showMsg("当前通讯被占用");
                            break clickSwitch;
                        }

                        // The interval goes in the baudrate slot, which initFileData reads back as
                        // the interval.
                        ConfigUtil.getInstance().setEncoderSerial(path,interval);


                        int typeFile = sp_type.getSelectedIndex() ;
                        int activeFile =  sp_active.getSelectedIndex();

                        ConfigUtil.getInstance().setEncoderType(typeFile);
                        ConfigUtil.getInstance().setEncoderAddress(addressFile);
                        ConfigUtil.getInstance().setEncoderActive(activeFile);

                        break;
                }

                // Reached for every transport whose checks pass. That includes CLOSE, which has no
                // inner case and so stores only the transport.
                ConfigUtil.getInstance().setEncoderTrans(trans);
                // The encoder server is reinitialised after all settings are written, so it starts
                // from the values just saved.
                CanBus.Instance().getSsm().initEncoderServer();
                ToastUtil.showMsg("保存成功！");
                break;
            //打开文件
            case R.id.btn_trans_openfile:
                // GET_CONTENT with any MIME type and the openable category lets the user pick any
                // openable file. The result returns through onActivityResult under REQUESTCODE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUESTCODE);
                break;

            case R.id.ll_back:
                // Closes this activity through the manager it was pushed onto in onCreate.
                ActivityManager.getInstance().endActivity(this);
        }
    }
}
