/*
 * Collects a status snapshot for each of four sensor services into a nested concurrent map and,
 * every 10 s, hands the whole map to the IoT server for upload. Each bindXServer(true) asks its
 * server for the current state once and subscribes to later state changes and data updates, which
 * rewrite that sensor's inner map. bindXServer(false) resets the state to UNKNOW, writes it into
 * the map and unsubscribes. start seeds missing inner maps with default fields and then schedules
 * the heartbeat, and stop cancels it. The map and the four state fields are written from server
 * callbacks and read by the polling and upload threads.
 */
package com.tj.cn.baseframework.bus.mdm;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MdmComponent {

    private  static final String TAG = "MdmComponent";
    /**
     * Outer keys are the sensor node names "SSM_BOARD", "SSM_ENCODER", "SSM_SDKCORS" and
     * "SSM_CROS". Inner maps go from field name to value, and the outer map is passed as it stands
     * to the IoT server, so whatever the callbacks last wrote appears in the next upload.
     */
    private ConcurrentHashMap<String,ConcurrentHashMap<String,Object>> map = new ConcurrentHashMap<>();
    /**
     * Handle of the scheduled heartbeat, kept so cancelPoll can cancel it; it stays null until
     * polling runs.
     */
    private ScheduledFuture<?> future;
    /**
     * With scheduleAtFixedRate, heartbeats never run concurrently; a late one only delays the next
     * start.
     */
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);

    public MdmComponent(){

    }
    //轮询推送各个服务信息
    public void polling() {
        // The first heartbeat runs 10 s after this call, then every 10 s counted from the
        // scheduled start times.
        future = pollingExecutor.scheduleAtFixedRate(
                new HeartDamon(), 10000,10000, TimeUnit.MILLISECONDS);
    }
    //取消轮询
    public void cancelPoll() {
        if (future != null) {
            // true interrupts a heartbeat that is running. A cancelled task is not resumed, so
            // restarting needs polling() to schedule a new one.
            future.cancel(true);
        }
    }
    //获取设备号
    private String getDeviceSN() {
        String sn = "";
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method m = cls.getMethod("get", String.class);
            sn = ((String)m.invoke(null, "ro.serialno")).trim();
        } catch (Throwable t) {
            Log.e(TAG,"getDeviceSN Exception:"+t.getMessage());
        }
        return sn;
    }
    /**
     * Last device type reported by the board server; UNKNOW until the first state reply, and set
     * back to UNKNOW on unbind.
     */
    private DeviceStateEnum boardState = DeviceStateEnum.UNKNOW;
    /**
     * Creates the board entry if it is absent and refreshes only the header fields (devicekey,
     * type, timestamp, sn). Position fields from earlier fixes are left as they were, so an unbind
     * keeps the last known position but marks the type unknown.
     */
    private void initBoardMap(){
        try {
            if (!map.containsKey("SSM_BOARD")) {
                map.put("SSM_BOARD", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String,Object> boardMap = map.get("SSM_BOARD");
            boardMap.put("devicekey", "BOARD");
            boardMap.put("type", boardState.getType());
            boardMap.put("timestamp", NTP.currentTimeMillis());
            boardMap.put("sn",getDeviceSN());
        }catch (Exception ex){
            Log.e(TAG,"initBoardMap:"+ex.getMessage());
        }
    }
    protected void bindBoardServer(boolean isBind){
        // If the SSM node or the board server is not registered yet, nothing is bound; MdmNode
        // calls this again when the server registers.
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if(ssmNode!=null){
            final BoardServer boardServer = (BoardServer) ssmNode.get("SSM_BOARD");
            if(boardServer!=null){
                if(isBind){
                    // One-shot state query: the reply stores the state and writes it into the map
                    // at once, without waiting for a fix.
                    boardServer.reqDeviceState(new IRespSensorState() {
                        @Override
                        public void respState(String key, SensorDeviceState state) {
                            boardState = DeviceStateEnum.int2map(state.getType());
                            initBoardMap();
                        }
                    });
                    // Later state changes update only the field. The map's "type" picks up the new
                    // value at the next fix or header refresh.
                    boardServer.bindDeviceObserver(MdmComponent.class.getSimpleName(), new SensorDeviceObserver() {
                        @Override
                        public void deviceStateNotify(SensorDeviceState state) {
                            boardState = DeviceStateEnum.int2map(state.getType());
                        }
                    });
                    // Observers are registered under the class's simple name, and the unbind
                    // branch removes them under that same name.
                    boardServer.bindSubject(MdmComponent.class.getSimpleName(), new BoardTrackObserver() {
                        @Override
                        public void entityNotify(BoardEntity data) {
                            if(data!=null) {
                                // The entry is recreated if it is missing, so a fix that arrives
                                // before start still produces a complete record.
                                if (!map.containsKey("SSM_BOARD")) {
                                    ConcurrentHashMap<String, Object> boardMap = new ConcurrentHashMap<>();
                                    map.put("SSM_BOARD", boardMap);
                                }
                                ConcurrentHashMap<String,Object> boardMap = map.get("SSM_BOARD");
                                boardMap.put("devicekey", "BOARD");
                                boardMap.put("type", boardState.getType());
                                boardMap.put("timestamp", NTP.currentTimeMillis());
                                boardMap.put("sn",getDeviceSN());

                                // Values are copied from the first receiver's coordinates, with
                                // the quality of both receivers, the differential field, the
                                // satellite count and the heading angle.
                                boardMap.put("Lon", data.lngGps1);
                                boardMap.put("Lat", data.latGps1);
                                boardMap.put("Elevation", data.altGps1);
                                boardMap.put("State1", data.GpsQuality1);
                                boardMap.put("State2", data.GpsQuality2);
                                boardMap.put("Diff", data.Diff);
                                boardMap.put("SatsNum", data.numSatellites);
                                boardMap.put("Angle", data.angle);
                            }
                        }
                    });
                }else{
                    // The UNKNOW state is written into the map before unsubscribing, so uploads
                    // report the board as unknown rather than dropping its entry.
                    boardState = DeviceStateEnum.UNKNOW;
                    initBoardMap();
                    boardServer.unBindDeviceObserver(MdmComponent.class.getSimpleName());
                    boardServer.unBindSubject(MdmComponent.class.getSimpleName());
                }
            }
        }
    }
    /**
     * Last device type reported by the encoder server; UNKNOW until the first state reply and
     * after unbind.
     */
    private DeviceStateEnum encoderState = DeviceStateEnum.UNKNOW;
    /**
     * Same as initBoardMap for the encoder entry, but with no serial number field.
     */
    private void initTjsMap(){
        try {
            if (!map.containsKey("SSM_ENCODER")) {
                map.put("SSM_ENCODER", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String,Object> encoderMap = map.get("SSM_ENCODER");
            encoderMap.put("devicekey", "ENCODER");
            encoderMap.put("type", encoderState.getType());
            encoderMap.put("timestamp", NTP.currentTimeMillis());
        }catch (Exception ex){
            Log.e(TAG,"initTjsMap:"+ex.getMessage());
        }
    }
    /**
     * Follows the board binding, with position updates coming from the encoder's NotifyPosition
     * callback.
     */
    protected void bindEncoderServer(boolean isBind){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if(ssmNode!=null){
            final EncoderServer encoderServer = (EncoderServer) ssmNode.get("SSM_ENCODER");
            if(encoderServer!=null){
                if(isBind){
                    encoderServer.reqDeviceState(new IRespSensorState() {
                        @Override
                        public void respState(String key, SensorDeviceState state) {
                            encoderState = DeviceStateEnum.int2map(state.getType());
                            initTjsMap();
                        }
                    });
                    encoderServer.bindDeviceObserver(MdmComponent.class.getSimpleName(), new SensorDeviceObserver() {
                        @Override
                        public void deviceStateNotify(SensorDeviceState state) {
                            encoderState = DeviceStateEnum.int2map(state.getType());
                        }
                    });
                    encoderServer.bindSubject(MdmComponent.class.getSimpleName(), new EncoderObserver() {
                        @Override
                        public void NotifyPosition(double latitude, double longitude, double altitude, int status1, double status2, int Diff, int numSatellites) {
                            // The entry is recreated if it is missing, so updates before start are
                            // still recorded.
                            if (!map.containsKey("SSM_ENCODER")) {
                                ConcurrentHashMap<String, Object> encoderMap = new ConcurrentHashMap<>();
                                map.put("SSM_ENCODER", encoderMap);
                            }
                            ConcurrentHashMap<String,Object> tjsMap = map.get("SSM_ENCODER");
                            tjsMap.put("devicekey", "ENCODER");
                            tjsMap.put("type", encoderState.getType());
                            tjsMap.put("timestamp", NTP.currentTimeMillis());

                            // The callback gives latitude first, but the stored keys match the
                            // board entry: longitude goes under "Lon" and latitude under "Lat".
                            tjsMap.put("Lon", longitude);
                            tjsMap.put("Lat", latitude);
                            tjsMap.put("Elevation", altitude);
                            tjsMap.put("State1", status1);
                            tjsMap.put("Diff", Diff);
                            tjsMap.put("SatsNum", numSatellites);

                        }
                    });
                }else{
                    encoderState = DeviceStateEnum.UNKNOW;
                    initTjsMap();
                    encoderServer.unBindDeviceObserver(MdmComponent.class.getSimpleName());
                    encoderServer.unBindSubject(MdmComponent.class.getSimpleName());
                }
            }
        }
    }
    /**
     * Last device type reported by the SDK CORS server; UNKNOW until the first state reply and
     * after unbind.
     */
    private DeviceStateEnum sdkState = DeviceStateEnum.UNKNOW;
    private void initSdkMap(){
        try {
            if (!map.containsKey("SSM_SDKCORS")) {
                map.put("SSM_SDKCORS", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String,Object> sdkMap = map.get("SSM_SDKCORS");
            sdkMap.put("devicekey", "SDKCORS");
            sdkMap.put("type", sdkState.getType());
            sdkMap.put("timestamp", NTP.currentTimeMillis());
        }catch (Exception ex){
            Log.e(TAG,"initSdkMap:"+ex.getMessage());
        }
    }
    /**
     * This service has no separate data subject. Stream data arrives through deviceStreamNotify on
     * the same device observer, and only its size is recorded.
     */
    protected void bindSdkServer(boolean isBind){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if(ssmNode!=null){
            final SdkCorsServer sixentsServer = (SdkCorsServer) ssmNode.get("SSM_SDKCORS");
            if(sixentsServer!=null){
                if(isBind){
                    sixentsServer.reqDeviceState(new IRespSensorState() {
                        @Override
                        public void respState(String key, SensorDeviceState state) {
                            sdkState = DeviceStateEnum.int2map(state.getType());
                            initSdkMap();
                        }
                    });
                    sixentsServer.bindDeviceObserver(MdmComponent.class.getSimpleName(), new SensorDeviceObserver() {
                        @Override
                        public void deviceStateNotify(SensorDeviceState state) {
                            sdkState = DeviceStateEnum.int2map(state.getType());
                        }

                        @Override
                        public void deviceStreamNotify(SensorDeviceStream stream) {
                            if (!map.containsKey("SSM_SDKCORS")) {
                                map.put("SSM_SDKCORS", new ConcurrentHashMap<String, Object>());
                            }
                            ConcurrentHashMap<String,Object> sdkMap = map.get("SSM_SDKCORS");
                            sdkMap.put("devicekey", "SDKCORS");
                            sdkMap.put("type", sdkState.getType());
                            sdkMap.put("timestamp", NTP.currentTimeMillis());
                            // Holds the length of the latest stream's content array and is
                            // overwritten each time. For example, a 512-element chunk followed by
                            // a 40-element one leaves 40.
                            sdkMap.put("contentLen",stream.getContent().length);
                        }
                    });
                }else{
                    sdkState = DeviceStateEnum.UNKNOW;
                    initSdkMap();
                    sixentsServer.unBindDeviceObserver(MdmComponent.class.getSimpleName());
                    sixentsServer.unBindSubject(MdmComponent.class.getSimpleName());
                }
            }
        }
    }
    /**
     * Last device type reported by the CORS server; UNKNOW until the first state reply and after
     * unbind.
     */
    private DeviceStateEnum crosState = DeviceStateEnum.UNKNOW;
    private void initCrosMap(){
        try {
            if (!map.containsKey("SSM_CROS")) {
                map.put("SSM_CROS", new ConcurrentHashMap<String, Object>());
            }
            ConcurrentHashMap<String,Object> crosMap = map.get("SSM_CROS");
            // The devicekey is "NTRIP" although the outer key is "SSM_CROS". initMap and the
            // stream callback write the same value, so the uploaded record stays consistent.
            crosMap.put("devicekey", "NTRIP");
            crosMap.put("type", crosState.getType());
            crosMap.put("timestamp", NTP.currentTimeMillis());
        }catch (Exception ex){
            Log.e(TAG,"initCrosMap:"+ex.getMessage());
        }
    }
    /**
     * Mirrors bindSdkServer: state comes from the device observer, and stream notifications record
     * only the content length.
     */
    protected void bindCrosServer(boolean isBind){
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if(ssmNode!=null){
            final CrosServer crosServer = (CrosServer) ssmNode.get("SSM_CROS");
            if(crosServer!=null){
                if(isBind){
                    crosServer.reqDeviceState(new IRespSensorState() {
                        @Override
                        public void respState(String key, SensorDeviceState state) {
                            crosState = DeviceStateEnum.int2map(state.getType());
                            initCrosMap();
                        }
                    });
                    crosServer.bindDeviceObserver(MdmComponent.class.getSimpleName(), new SensorDeviceObserver() {
                        @Override
                        public void deviceStateNotify(SensorDeviceState state) {
                            crosState = DeviceStateEnum.int2map(state.getType());
                        }

                        @Override
                        public void deviceStreamNotify(SensorDeviceStream stream) {
                            if (!map.containsKey("SSM_CROS")) {
                                map.put("SSM_CROS", new ConcurrentHashMap<String, Object>());
                            }
                            ConcurrentHashMap<String,Object> crosMap = map.get("SSM_CROS");
                            crosMap.put("devicekey", "NTRIP");
                            crosMap.put("type", crosState.getType());
                            crosMap.put("timestamp", NTP.currentTimeMillis());
                            crosMap.put("contentLen",stream.getContent().length);
                        }
                    });
                }else{
                    crosState = DeviceStateEnum.UNKNOW;
                    initCrosMap();
                    crosServer.unBindDeviceObserver(MdmComponent.class.getSimpleName());
                    crosServer.unBindSubject(MdmComponent.class.getSimpleName());
                }
            }
        }
    }
    public void start(){
        //开启组件的功能
        initMap();
        polling();
    }
    /**
     * Adds a full default entry only for sensors with no entry yet; existing entries are not
     * touched. For example, if the board's state reply arrived before start, SSM_BOARD already
     * holds only header fields, so no zeroed Lon, Lat or other position keys are added to it. The
     * zero defaults are Integer values, while later updates store the callback's own values.
     */
    private void initMap(){
        if (!map.containsKey("SSM_BOARD")) {
            ConcurrentHashMap<String,Object> boardMap = new ConcurrentHashMap<>();
            boardMap.put("devicekey", "BOARD");
            boardMap.put("type", boardState.getType());
            boardMap.put("timestamp", NTP.currentTimeMillis());
            boardMap.put("sn",getDeviceSN());
            boardMap.put("Lon", 0);
            boardMap.put("Lat", 0);
            boardMap.put("Elevation", 0);
            boardMap.put("State1", 0);
            boardMap.put("State2", 0);
            boardMap.put("Diff", 0);
            boardMap.put("SatsNum", 0);
            boardMap.put("Angle", 0);
            map.put("SSM_BOARD", boardMap);
        }
        if (!map.containsKey("SSM_ENCODER")) {
            ConcurrentHashMap<String, Object> tjsMap = new ConcurrentHashMap<>();
            map.put("SSM_ENCODER", tjsMap);
            tjsMap.put("devicekey", "ENCODER");
            tjsMap.put("type", encoderState.getType());
            tjsMap.put("timestamp", NTP.currentTimeMillis());

            tjsMap.put("Lon", 0);
            tjsMap.put("Lat", 0);
            tjsMap.put("Elevation",0);
            tjsMap.put("State1", 0);
            tjsMap.put("Diff", 0);
            tjsMap.put("SatsNum", 0);
        }
        if (!map.containsKey("SSM_SDKCORS")) {
            ConcurrentHashMap<String, Object> sdkMap = new ConcurrentHashMap<>();
            sdkMap.put("devicekey", "SDKCORS");
            sdkMap.put("type", sdkState.getType());
            sdkMap.put("timestamp", NTP.currentTimeMillis());
            sdkMap.put("contentLen",0);
            map.put("SSM_SDKCORS", sdkMap);
        }
        if (!map.containsKey("SSM_CROS")) {
            ConcurrentHashMap<String, Object> crosMap = new ConcurrentHashMap<>();
            crosMap.put("devicekey", "NTRIP");
            crosMap.put("type", crosState.getType());
            crosMap.put("timestamp", NTP.currentTimeMillis());
            crosMap.put("contentLen",0);
            map.put("SSM_CROS", crosMap);
        }
    }
    /**
     * Only the heartbeat is cancelled; the map and sensor subscriptions remain until the bind
     * methods are called with false.
     */
    public void stop(){
        //关闭组件的功能
        cancelPoll();
    }
    //调用类
    class Caller implements Callable<Boolean> {
        public Boolean call() throws Exception {
            try {
                SsmNode ssmNode = CanBus.Instance().getSsm();
                if (ssmNode != null) {
                    final IotServer iotServer = (IotServer) ssmNode.get("SSM_IOT");
                    if (iotServer != null) {
                        // The live nested map is passed, not a snapshot, so callbacks may change
                        // values while the upload reads them.
                        iotServer.UploadMonitor(map);
                    }
                }
                Log.d(TAG,"监控服务上报中...");
            }catch (Exception e){
                e.printStackTrace();
            }
            // true is returned whether or not an IoT server was found or the upload threw.
            return true;
        }
    }
    //轮询检测类
    class HeartDamon implements Runnable {
        /**
         * Each heartbeat waits at most 1000 ms for the upload. On a timeout or an interruption,
         * shutdownNow interrupts the upload thread; otherwise the executor is shut down, so its
         * thread ends. The Boolean result is not used.
         */
        public void run() {
            // A new executor for each heartbeat keeps an upload that does not return from holding
            // the scheduler thread for longer than the 1000 ms wait.
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Caller());
            try {
                future.get(1000, TimeUnit.MILLISECONDS);
                executors.shutdown();
            } catch (Exception e) {
                executors.shutdownNow();
            }

        }
    }
}
