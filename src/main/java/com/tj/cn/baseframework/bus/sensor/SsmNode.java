/*
 * Builds and tears down the sensor servers of the SSM node from settings read through ConfigUtil.
 * Each init method reads one device's transport setting and serial connection. It derives a
 * connection key from the device and baud rate and sets watchdog, sharing and recording flags. It
 * then either unregisters the server by its fixed SSM_ name when the transport is CLOSE, or
 * registers a new server under that name. openSensors runs every init method in a fixed order and
 * ends by registering bridges between pairs of servers, and closeSenrsors unregisters the
 * seventeen named servers.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.dragpump.DragPumpServer;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.flowmeter.FlowMeterServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.DiffTransBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetANTOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.pressure.PressureServer;
import com.tj.cn.baseframework.bus.sensor.expand.pull.PullServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffANTOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.trans.TransServer;
import com.tj.cn.baseframework.bus.sensor.expand.upload.UploadServer;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * The server name strings below are the shared state of this class: register, unRegister, the
 * bridge addresses and closeSenrsors all refer to them by literal text, so renaming one means
 * changing every occurrence.
 */
@Node(use = true, value = "SSM")
public class SsmNode extends SensorNode {
    /**
     * Only initServiceBridge logs through this tag; the other guarded methods print their errors
     * to System.out instead.
     */
    private static final String TAG = "SsmNode";

    //初始化上传发送传感器
    public void initUploadServer() {
        // Transport and serial settings are read before the CLOSE check, so the serial connection
        // must be readable even when the upload server is being closed. This method has no try
        // block, so any exception here escapes openSensors and skips every init call after it.
        DeviceTransEnum trans=ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection connection=ConfigUtil.getInstance().getUploadSerial();
        // The key depends only on the device path and baud rate; every init method builds its
        // connection key the same way.
        String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
        ConnectionParam param= new ConnectionParam(key);
        // Upload is set unshared, while the radio, CAN and board connections are set shared; the
        // other connections leave the flag at its default.
        param.setShared(false);
        // Only CLOSE removes the server; any other transport value, including null, falls into the
        // branch that builds and registers a new instance under the same name.
        if(trans==DeviceTransEnum.CLOSE) {
            unRegister("SSM_UPLOAD");
        }else{
            // Unlike most servers here, UploadServer receives only the name and parameters, not
            // the transport value.
            UploadServer uploadServer=new UploadServer("SSM_UPLOAD",param);
            register(uploadServer);
        }
    }
    //初始化差分基准站传感器
    public void initCrosServer(){
        // Any exception in this block is printed with the method name and swallowed, so
        // openSensors goes on to the next init call.
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getDiffSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam crosConnection= new ConnectionParam(key);
            // The watchdog flag is turned on here without a sentinel time, so the connection's
            // default time applies.
            crosConnection.setSentinel(true);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_CROS");
                // Closing the base-station server also unregisters two bridge keys, built from
                // BOARD and NTRIP in both orders.
                String inputKey= Generator.encodeBridges("BOARD","NTRIP");
                unRegisterBridge(inputKey);
                String outputKey= Generator.encodeBridges("NTRIP","BOARD");
                unRegisterBridge(outputKey);
            } else{
                CrosServer cros=new CrosServer("SSM_CROS");
                // NTRIP parameters are read only when the server is opened, and they are attached
                // through setNtripDevice before register, so the server is fully configured when
                // the bus first sees it.
                NtripParam ntripParam= ConfigUtil.getInstance().getDiffParam();
                cros.setNtripDevice(crosConnection,ntripParam);
                register(cros);
            }
        } catch (Exception ex) {
            System.out.println("initCrosServer:" + ex.getMessage());
        }
    }
    //初始化数传服务端传感器
    public void initRadioServer() {
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getRadioTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getRadioSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam radioConnection= new ConnectionParam(key);
            // The radio connection is shared and copies the serial type from the configured
            // connection; the board connection does the same.
            radioConnection.setShared(true);
            int serialType=connection.getType();
            radioConnection.setSerialType(serialType);
            if(trans==DeviceTransEnum.CLOSE) {
                unRegister("SSM_RADIO");
            }else{
                // The transport value is passed into the server, so the radio server is told which
                // transport mode was chosen.
                RadioServer radio=new RadioServer("SSM_RADIO",radioConnection,trans);
                register(radio);
            }
        } catch (Exception ex) {
            System.out.println("initRadioServer:" + ex.getMessage());
        }
    }
    //初始化数传客户端传感器
    public void initTransServer() {
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getTransTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getTransSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam transConnection= new ConnectionParam(key);
            // The watchdog time here is 30000; CAN uses 60000 and most other devices 5000 or
            // 10000.
            transConnection.setSentinel(true);
            transConnection.setSentinelTime(30000);
            if(trans==DeviceTransEnum.CLOSE) {
                unRegister("SSM_TRANS");
            }else{
                TransServer transServer=new TransServer("SSM_TRANS",transConnection,trans);
                register(transServer);
            }
        } catch (Exception ex) {
            System.out.println("initTransServer:" + ex.getMessage());
        }
    }
    //初始化Can服务初始化传感器
    public void initCanInitServer(){
        // Only the transport and pad type are read before the CLOSE check; the serial connection
        // is read in the open branch alone, so closing does not need serial settings. As the first
        // call in openSensors and unguarded by try, a failure here stops every later init.
        DeviceTransEnum trans=ConfigUtil.getInstance().getCanTrans();
        int padType=ConfigUtil.getInstance().getPadType();
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_CAN");
        }else{
            DeviceConnection connection=ConfigUtil.getInstance().getCanSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam canConnection= new ConnectionParam(key);
            // The CAN connection is shared, watched with the largest sentinel time of 60000, and
            // carries the configured pad type.
            canConnection.setShared(true);
            canConnection.setSentinel(true);
            canConnection.setSentinelTime(60000);
            canConnection.setPadType(padType);
            CanInitServer canInitServer=new CanInitServer("SSM_CAN",canConnection);
            register(canInitServer);
        }
    }
    //初始化流量计传感器
    public void initFlowMeterServer() {
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getFlowMeterTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getFlowMeterSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam flowmeterConnection= new ConnectionParam(key);
            // The flow meter connection is watched with time 5000 and has recording turned on; the
            // electric connection uses the same three settings.
            flowmeterConnection.setSentinel(true);
            flowmeterConnection.setSentinelTime(5000);
            flowmeterConnection.setRecord(true);
            if(trans==DeviceTransEnum.CLOSE) {
                unRegister("SSM_FLOWMETER");
            }else{
                // Meter type and bus address are read only in the open branch and go straight into
                // the server constructor together with the transport.
                int type=ConfigUtil.getInstance().getFlowMeterType();
                int address=ConfigUtil.getInstance().getFlowMeterAddress();
                FlowMeterServer flowMeterServer=new FlowMeterServer("SSM_FLOWMETER",flowmeterConnection,trans,type,address);
                register(flowMeterServer);
            }
        } catch (Exception ex) {
            System.out.println("initFlowMeterServer:" + ex.getMessage());
        }
    }
    //初始化差分板卡传感器
    public void initBoardServer() {
        try {
            DeviceTransEnum trans= ConfigUtil.getInstance().getGnssTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getGnssSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            AltSystemEnum altSystem=ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antSystem=ConfigUtil.getInstance().getGnssAntenna();
            // The board connection is built from the key plus the altitude-system and antenna
            // settings read just above.
            BoardConnection boardConnection= new BoardConnection(key,altSystem,antSystem);
            // Recording and hex are set off explicitly, while watchdog and sharing are set on.
            boardConnection.setRecord(false);
            boardConnection.setHex(false);
            boardConnection.setSentinel(true);
            boardConnection.setShared(true);
            int serialType=connection.getType();
            boardConnection.setSerialType(serialType);
            if(trans==DeviceTransEnum.CLOSE) {
                unRegister("SSM_BOARD");
            }else{
                BoardServer board=new BoardServer("SSM_BOARD",boardConnection,trans);
                register(board);
            }
        } catch (Exception ex) {
            System.out.println("initBoardServer:" + ex.getMessage());
        }
    }
    //初始化SDK差分服务传感器
    public void initSdkCorsServer() {
        try {
            // All SDK correction settings, including the mount point and the sn, ak and as values,
            // are read and copied onto the parameters before the CLOSE check, so they are read on
            // the close path as well.
            DeviceTransEnum trans= ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getSixentsSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            String mountpoint=ConfigUtil.getInstance().getSixentsMount();
            int type=ConfigUtil.getInstance().getSixentsType();
            String sn=ConfigUtil.getInstance().getSixentsSn();
            String ak=ConfigUtil.getInstance().getSixentsAk();
            String as=ConfigUtil.getInstance().getSixentsAs();
            SdkCorsParam sixentsConnection= new SdkCorsParam(key);
            sixentsConnection.setMountpoint(mountpoint);
            sixentsConnection.setType(type);
            sixentsConnection.setSn(sn);
            sixentsConnection.setAk(ak);
            sixentsConnection.setAs(as);
            sixentsConnection.setSentinel(true);
            sixentsConnection.setSentinelTime(10000);
            if(trans==DeviceTransEnum.CLOSE) {
                // Like the base-station close path, this also unregisters two bridge keys, built
                // from BOARD and SDKCORS in both orders.
                unRegister("SSM_SDKCORS");
                String inputKey= Generator.encodeBridges("BOARD","SDKCORS");
                unRegisterBridge(inputKey);
                String outputKey= Generator.encodeBridges("SDKCORS","BOARD");
                unRegisterBridge(outputKey);
            }else{
                SdkCorsServer sixents=new SdkCorsServer("SSM_SDKCORS",sixentsConnection,trans);
                register(sixents);
            }
        } catch (Exception ex) {
            System.out.println("initSdkCorsServer:" + ex.getMessage());
        }
    }
    //初始化编码器传感器
    public void initEncoderServer() {
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getEncoderSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam encoderConnection= new ConnectionParam(key);
            DeviceActiveEnum active=ConfigUtil.getInstance().getEncoderActive();
            // The active flag is true only when the setting equals ACTIVE; any other value,
            // including null, leaves it false.
            encoderConnection.setActive(active == DeviceActiveEnum.ACTIVE);
            encoderConnection.setSentinel(true);
            encoderConnection.setSentinelTime(10000);
            encoderConnection.setHex(false);
            if(trans==DeviceTransEnum.CLOSE){
                unRegister("SSM_ENCODER");
            }else{
                // Encoder type and address are read only when opening and are passed to the server
                // with the transport.
                int type=ConfigUtil.getInstance().getEncoderType();
                int address=ConfigUtil.getInstance().getEncoderAddress();
                EncoderServer encoderServer=new EncoderServer("SSM_ENCODER",encoderConnection,trans, type, address);
                register(encoderServer);
            }
        } catch (Exception ex) {
            System.out.println("initEncoderServer:" + ex.getMessage());
        }
    }
    //初始化倾斜传感器
    public void initInclinationServer() {
        // This method has no try block and reads the serial connection only in the open branch, so
        // a closed inclination sensor needs no serial settings.
        DeviceTransEnum trans=ConfigUtil.getInstance().getAngleTrans();
        if (trans == DeviceTransEnum.CLOSE) {
            unRegister("SSM_INCLINATION");
        }else{
            DeviceConnection connection=ConfigUtil.getInstance().getAngleSerial();
            String address= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam param= new ConnectionParam(address);
            DeviceActiveEnum active=ConfigUtil.getInstance().getAngleActive();
            // The inclination connection is the only one given a period, set to 10000, and it is
            // watched without a sentinel time.
            param.setActive(active==DeviceActiveEnum.ACTIVE);
            param.setPeriod(10000);
            param.setSentinel(true);
            // The configured angle type is handed to the server as its strategy.
            int strategy=ConfigUtil.getInstance().getAngleType();
            ConfigUtil.getInstance().getAngleAddress();
            InclinationServer inclinationServer=new InclinationServer("SSM_INCLINATION",param,trans,strategy);
            register(inclinationServer);
        }
    }
    //初始化电量传感器
    public void initElectricServer(){
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getElectricTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getElectricSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam electricConnection= new ConnectionParam(key);
            // Recording is on and the watchdog time is 5000, matching the flow meter settings.
            electricConnection.setRecord(true);
            electricConnection.setSentinel(true);
            electricConnection.setSentinelTime(5000);
            if(trans==DeviceTransEnum.CLOSE) {
                unRegister("SSM_ELECTRIC");
            }else{
                ElectricServer electricServer= new ElectricServer("SSM_ELECTRIC",electricConnection,trans);
                register(electricServer);
            }
        } catch (Exception ex) {
            System.out.println("initElectricServer:" + ex.getMessage());
        }
    }
    //初始化拉力传感器
    public void initPullServer(){
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getPullTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getPullSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            ConnectionParam pullConnection= new ConnectionParam(key);
            // The pull connection records data but sets no watchdog.
            pullConnection.setRecord(true);
            if(trans==DeviceTransEnum.CLOSE) {
                unRegister("SSM_PULL");
            }else{
                PullServer pullServer=new PullServer("SSM_PULL",pullConnection,trans);
                register(pullServer);
            }
        } catch (Exception ex) {
            System.out.println("initPullServer:" + ex.getMessage());
        }
    }
    //初始化霍尔传感器
    public void initHallServer(){
        try {
            DeviceTransEnum trans=ConfigUtil.getInstance().getHallTrans();
            DeviceConnection connection=ConfigUtil.getInstance().getHallSerial();
            String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
            // The hall connection keeps every default apart from its key.
            ConnectionParam hallConnection= new ConnectionParam(key);
            if(trans==DeviceTransEnum.CLOSE) {
                unRegister("SSM_HALL");
            }else{
                HallServer hallServer=new HallServer("SSM_HALL",hallConnection,trans);
                register(hallServer);
            }
        } catch (Exception ex) {
            System.out.println("initHallServer:" + ex.getMessage());
        }
    }
    //初始化牵引泵传感器
    public void initDragPumpServer(){
        // The drag pump, pressure pump, system and iot methods have no try block, so an exception
        // in any of them ends openSensors before initServiceBridge runs.
        DeviceTransEnum trans=ConfigUtil.getInstance().getDragPumpTrans();
        DeviceConnection connection=ConfigUtil.getInstance().getDragPumpSerial();
        String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
        ConnectionParam param= new ConnectionParam(key);
        // Watchdog on with the default time.
        param.setSentinel(true);
        if(trans==DeviceTransEnum.CLOSE) {
            unRegister("SSM_DRAGPUMP");
        }else{
            DragPumpServer dragPumpServer=new DragPumpServer("SSM_DRAGPUMP",param,trans);
            register(dragPumpServer);
        }
    }
    //初始化加压泵传感器
    public void initPressurePumpServer(){
        DeviceTransEnum trans=ConfigUtil.getInstance().getPressurePumpTrans();
        DeviceConnection connection=ConfigUtil.getInstance().getPressurePumpSerial();
        String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
        ConnectionParam param= new ConnectionParam(key);
        // Watchdog on with time 5000.
        param.setSentinel(true);
        param.setSentinelTime(5000);
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_PRESSURE");
        }else{
            PressureServer pressurePumpServer=new PressureServer("SSM_PRESSURE",param,trans);
            register(pressurePumpServer);
        }
    }
    //初始化系统传感器
    public void initSysServer() {
        DeviceTransEnum trans=ConfigUtil.getInstance().getSysTrans();
        DeviceConnection connection=ConfigUtil.getInstance().getSysSerial();
        String key= Generator.encodeAddress( connection.getDevice(),connection.getBaudrate());
        ConnectionParam param= new ConnectionParam(key);
        // Watchdog on with the default time.
        param.setSentinel(true);
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_SYS");
        }else{
            SysServer sys=new SysServer("SSM_SYS",param,trans);
            register(sys);
        }
    }
    //初始化iot传感器
    public void initIotServer() {
        DeviceTransEnum trans=ConfigUtil.getInstance().getIotTrans();
        DeviceConnection connection=ConfigUtil.getInstance().getIotSerial();
        String key= Generator.encodeAddress(connection.getDevice(),connection.getBaudrate());
        // The iot server uses an MqttConnection keyed like the serial devices and carrying product
        // id, device name and device key from settings, watched with time 10000.
        MqttConnection param= new MqttConnection(key);
        String productId= ConfigUtil.getInstance().getIotProductId();
        String deviceName= ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk= ConfigUtil.getInstance().getIotDevicePsk();
        param.setProductId(productId);
        param.setDeviceName(deviceName);
        param.setDevicePsk(devicePsk);
        param.setSentinel(true);
        param.setSentinelTime(10000);
        if(trans==DeviceTransEnum.CLOSE){
            unRegister("SSM_IOT");
        }else {
            // Like the upload server, the iot server is built without the transport value.
            IotServer iotServer=new IotServer("SSM_IOT",param);
            register(iotServer);
        }
    }

    /**
     * Registers seven bridges between named server endpoints. None of them checks whether the
     * servers at either end were registered, so the bridges are registered even when some of those
     * devices are set to CLOSE.
     */
    private void initServiceBridge(){
        try {
            // Each endpoint address pairs a server name with a channel tag, and the bridge key
            // joins a header address and a footer address. Here the header is SSM_BOARD with BOARD
            // and the footer is SSM_CROS with NTRIP.
            String diffInputHeader= Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            String diffInputFooter= Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String diffInputKey= Generator.encodeBridges(diffInputHeader, diffInputFooter);
            NetDiffInputBridge diffInputBridge=new NetDiffInputBridge(diffInputKey);
            registerBridge(diffInputBridge);

            // The base-station NTRIP endpoint is the header of three bridges, whose footers are
            // the radio, trans and encoder endpoints.
            String diffOutputHeader= Generator.encodeBridgeAddress( "SSM_CROS","NTRIP");
            String diffOutputFooter= Generator.encodeBridgeAddress("SSM_RADIO","RADIO");
            String diffOutputKey= Generator.encodeBridges(diffOutputHeader, diffOutputFooter);
            NetDiffOutputBridge diffOutputBridge=new NetDiffOutputBridge(diffOutputKey);
            registerBridge(diffOutputBridge);

            String transOutputHeader= Generator.encodeBridgeAddress( "SSM_CROS","NTRIP");
            String transOutputFooter= Generator.encodeBridgeAddress("SSM_TRANS","TRANS");
            String transOutputKey= Generator.encodeBridges(transOutputHeader, transOutputFooter);
            DiffTransBridge transOutputBridge=new DiffTransBridge(transOutputKey);
            registerBridge(transOutputBridge);

            String antntripOutputHeader= Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String antntripOutputFooter= Generator.encodeBridgeAddress("SSM_ENCODER","ENCODER");
            String antntripOutputKey= Generator.encodeBridges(antntripOutputHeader, antntripOutputFooter);
            NetANTOutputBridge antntripOutputBridge=new NetANTOutputBridge(antntripOutputKey);
            registerBridge(antntripOutputBridge);

            // The SDK correction endpoint mirrors the base-station set: one bridge from the board,
            // then two with the SDK endpoint as header, leading to the radio and encoder
            // endpoints.
            String sdkInputHeader= Generator.encodeBridgeAddress( "SSM_BOARD","BOARD");
            String sdkInputFooter= Generator.encodeBridgeAddress("SSM_SDKCORS","SDKCORS");
            String sdkInputKey= Generator.encodeBridges(sdkInputHeader, sdkInputFooter);
            DiffSDKInputBridge sdkInputBridge=new DiffSDKInputBridge(sdkInputKey);
            registerBridge(sdkInputBridge);

            String sdkOutputHeader= Generator.encodeBridgeAddress( "SSM_SDKCORS","SDKCORS");
            String sdkOutputFooter= Generator.encodeBridgeAddress("SSM_RADIO","RADIO");
            String sdkOutputKey= Generator.encodeBridges(sdkOutputHeader, sdkOutputFooter);
            DiffSDKOutputBridge sdkOutputBridge=new DiffSDKOutputBridge(sdkOutputKey);
            registerBridge(sdkOutputBridge);

            String antOutputHeader= Generator.encodeBridgeAddress( "SSM_SDKCORS","SDKCORS");
            String antOutputFooter= Generator.encodeBridgeAddress("SSM_ENCODER","ENCODER");
            String antOutputKey= Generator.encodeBridges(antOutputHeader, antOutputFooter);
            DiffANTOutputBridge antOutputBridge=new DiffANTOutputBridge(antOutputKey);
            registerBridge(antOutputBridge);
        } catch (Exception ex) {
            // One try block covers all seven registrations, so an exception logs an error and
            // leaves every bridge after the failing one unregistered.
            Log.e(TAG, "initServiceBridge:" + ex.getMessage());
        }
    }

    @Override
    public void openSensors() {
        // CAN starts first and the bridges come last, after every server has been handled. An
        // exception escaping an unguarded init method ends this sequence at that point.
        initCanInitServer();
        initBoardServer();
        initRadioServer();
        initSdkCorsServer();
        initTransServer();
        initInclinationServer();
        initEncoderServer();
        initElectricServer();
        initPullServer();
        initFlowMeterServer();
        initCrosServer();
        initSysServer();
        initUploadServer();
        initIotServer();
        initHallServer();
        initDragPumpServer();
        initPressurePumpServer();
        initServiceBridge();
    }

    @Override
    public void closeSenrsors() {
        // Removes the same seventeen server names that openSensors handles; bridges are not
        // unregistered here.
        unRegister("SSM_CAN");
        unRegister("SSM_BOARD");
        unRegister("SSM_RADIO");
        unRegister("SSM_SDKCORS");
        unRegister("SSM_TRANS");
        unRegister("SSM_CROS");
        unRegister("SSM_ENCODER");
        unRegister("SSM_INCLINATION");
        unRegister("SSM_UPLOAD");
        unRegister("SSM_SYS");
        unRegister("SSM_ELECTRIC");
        unRegister("SSM_PULL");
        unRegister("SSM_FLOWMETER");
        unRegister("SSM_HALL");
        unRegister("SSM_IOT");
        unRegister("SSM_DRAGPUMP");
        unRegister("SSM_PRESSURE");
    }
}
