/*
 * Wraps a set of HTTP endpoints. Each method copies its arguments into a String-to-String HashMap
 * under the server's field names, puts that map and a relative path into an HttpWrapper, and
 * passes it with the caller's HttpCallback to the inherited request call, so results arrive only
 * through the callback. The integer given to HttpWrapper differs by group: 2 for the /pileport
 * verify and download calls, 3 for the /pileport uploads and login, 4 for the list calls, and
 * BLOCK for UploadPileResultBlock. Arguments are not checked: a null String stays null unless it
 * passes through String.valueOf.
 */
package com.tj.cn.baseframework.bus.sensor.expand.upload;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.http.HttpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.HashMap;
import java.util.Map;

public class UploadServer extends HttpServer {
    private static final String TAG = "UploadServer";

    /**
     * Connection details go straight to HttpServer; this class keeps no state of its own beyond
     * the log tag.
     */
    public UploadServer(@NonNull String sensorKey, ConnectionParam connection) {
        super(sensorKey,connection);
    }

    /**
     * 验证数据
     */

    public void VerifyAppUser( String user,  String pwd,
                                        String mac,   String deskey,
                                        HttpCallback callback) {

        Map<String, String> params = new HashMap<>();
        // The user argument is sent under the key account, and the remaining three under pwd, mac
        // and deskey, all unchanged.
        params.put("account", user);
        params.put("pwd", pwd);
        params.put("mac", mac);
        params.put("deskey", deskey);

        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/verifyAppUser");
        wrapper.setMap(params);
        request(wrapper, callback);
    }

    /**
     * 下载扇区
     *
     * @param randomcode
     */
    public void DownSiteBySectId(String randomcode, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The random code is the only parameter, the same key that most /pileport calls here send
        // first.
        params.put("randomcode", randomcode);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downSiteBySectId");
        wrapper.setMap(params);
        request(wrapper, callback);
    }

    /**
     * 查询扇区对应的节点,单进度条时使用
     *
     * @param randomcode
     * @param siteid
     */
    public void DownSiteInterval(String randomcode, String siteid, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        // Both values are sent as given; a null siteid is stored in the map as null because no
        // String.valueOf is applied.
        params.put("siteid", siteid);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downSiteSiteInterval");
        wrapper.setMap(params);
        request(wrapper, callback);
    }

    /**
     * 下载终端
     *
     * @param randomcode
     */
    public void DownTerminal2(String randomcode, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        // Same request shape as DownSiteBySectId; only the path differs.
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downTerminalRandomList");
        wrapper.setMap(params);
        request(wrapper, callback);
    }

    /**
     * 按类型下载设备,单进度条时使用
     *
     * @param randomcode
     * @param type
     */
    public void DownloadMachine2(String randomcode, int type, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        // The int type is turned into text, so 3 becomes "3"; randomcode is sent unchanged.
        params.put("type", String.valueOf(type));
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downMachineRandomList");
        wrapper.setMap(params);
        request(wrapper, callback);
    }

    /**
     * 上传深度
     */
    public void  UpLoadDepthData(String randomcode, String timestamp, String depthvalue,
                                 String or, String uuid, String vertical, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        params.put("timestamp", timestamp);
        params.put("depthvalue", depthvalue);
        // Here or arrives as a String and is sent unchanged, while the current, deviation and
        // inclination uploads take an int and convert it.
        params.put("or", or);
        params.put("uuid", uuid);
        params.put("vertical", vertical);
        // The single-sample uploads use code 3, the same as the pile result upload and login.
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadDepthData");
        wrapper.setMap(params);
        request(wrapper, callback);
    }
    /**
     * 上传电流
     */
    public void UpLoadCurrentData(String randomcode, String timestamp, String currentvalue,
                                  int or, String uuid, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        params.put("timestamp", timestamp);
        params.put("currentvalue", currentvalue);
        // An int or such as 1 is sent as "1".
        params.put("or", String.valueOf(or));
        params.put("uuid", uuid);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadCurrentData");
        wrapper.setMap(params);
        request(wrapper, callback);
    }
    /**
     * 上传偏位
     */
    public void UpLoadDeviationData(String randomcode, String timestamp, String offsetX,
                                    String offsetY, int or, String uuid, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        params.put("timestamp", timestamp);
        // The deviation keys keep their camel case, offsetX and offsetY, unlike the inclination
        // keys below.
        params.put("offsetX", offsetX);
        params.put("offsetY", offsetY);
        params.put("or", String.valueOf(or));
        params.put("uuid", uuid);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadDeviationData");
        wrapper.setMap(params);
        request(wrapper, callback);
    }
    /**
     * 上传倾斜
     */
    public void UpLoadIncIinationData(String randomcode, String timestamp, String degreeX,
                                      String degreeY, String vertical, int or, String uuid, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        params.put("timestamp", timestamp);
        // The map keys are lower-case degreex and degreey, while the parameters are degreeX and
        // degreeY; the server sees only the lower-case keys.
        params.put("degreex", degreeX);
        params.put("degreey", degreeY);
        params.put("vertical", vertical);
        params.put("or", String.valueOf(or));
        params.put("uuid", uuid);
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadIncIinationData");
        wrapper.setMap(params);
        request(wrapper, callback);
    }
    /**
     * 上传全姿态全历程数据
     */
    public void UploadPileResult(String randomcode, String siteintervalid, String Pileno, String milevalue, int dpdimeter, String dplegth, String cplegth, String cooiletop, String designl, String designh, String topheigth, String gcondition, String actualloc, long timestamp, String terminalid, String machineid, String sinkstarttime, String sinkendtime, String liftstarttime, String liftendtime, long sinktotaltime, long lifttotaltime, String avliftspd, String sinkavgcurrent, String forcebearinglayercurrent, int drilldiameter, String piledepth, String fillingvolume, String state, String conclusion, int piledepthcount, int currentcount, String uuid, String holepeople, String holephone, String pilepeople, String pilephone, String remarks, String verticality, String vendors, String dllver, String deviationx, String deviationy,String olduuid,String row,String sequence,String designloc,double sideplate,double irrigationhole,String pressure,String sprayAmount,String reamingelevation, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        // String arguments wrapped in String.valueOf turn a null into the text "null" (for example
        // siteintervalid and milevalue), while those put directly, such as gcondition, state or
        // uuid, stay null in the map.
        params.put("siteintervalid", String.valueOf(siteintervalid));
        // Pileno is sent under lower-case pileno.
        params.put("pileno", Pileno);
        params.put("milevalue", String.valueOf(milevalue));
        params.put("dpdimeter", String.valueOf(dpdimeter));
        params.put("dplegth", String.valueOf(dplegth));
        params.put("cplegth", String.valueOf(cplegth));
        params.put("cooiletop", String.valueOf(cooiletop));
        params.put("designl", String.valueOf(designl));
        params.put("designh", String.valueOf(designh));
        params.put("topheigth", String.valueOf(topheigth));
        params.put("gcondition", gcondition);
        params.put("actualloc", actualloc);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("terminalid", String.valueOf(terminalid));
        params.put("machineid", String.valueOf(machineid));
        params.put("sinkstarttime", sinkstarttime);
        params.put("sinkendtime", sinkendtime);
        params.put("liftstarttime", liftstarttime);
        params.put("liftendtime", liftendtime);
        // Longs and ints are written in decimal, so a sinktotaltime of 120 becomes "120".
        params.put("sinktotaltime", String.valueOf(sinktotaltime));
        params.put("lifttotaltime", String.valueOf(lifttotaltime));
        params.put("avliftspd", String.valueOf(avliftspd));
        params.put("sinkavgcurrent", String.valueOf(sinkavgcurrent));
        params.put("forcebearinglayercurrent", String.valueOf(forcebearinglayercurrent));
        params.put("drilldiameter", String.valueOf(drilldiameter));
        params.put("piledepth", String.valueOf(piledepth));
        params.put("fillingvolume", String.valueOf(fillingvolume));
        params.put("state", state);
        params.put("conclusion", conclusion);
        params.put("piledepthcount", String.valueOf(piledepthcount));
        params.put("currentcount", String.valueOf(currentcount));
        params.put("uuid", uuid);
        params.put("holepeople", holepeople);
        params.put("holephone", holephone);
        params.put("pilepeople", pilepeople);
        params.put("pilephone", pilephone);
        params.put("remarks", remarks);
        params.put("verticality", String.valueOf(verticality));
        params.put("vendors", vendors);
        params.put("dllver", dllver);
        // deviationx and deviationy are sent under holesitex and holesitey, not under their
        // parameter names.
        params.put("holesitex", deviationx);
        params.put("holesitey", deviationy);
        params.put("olduuid", olduuid);
        params.put("row", row);
        params.put("sequence", sequence);
        params.put("designloc", designloc);
        // Doubles use String.valueOf's form, so a whole value keeps its fraction: 2 becomes "2.0"
        // and 1.5 stays "1.5".
        params.put("sideplate", String.valueOf(sideplate));
        params.put("irrigationhole", String.valueOf(irrigationhole));
        params.put("pressure", pressure);
        // sprayAmount goes under lower-case sprayamount.
        params.put("sprayamount", sprayAmount);
        params.put("reamingelevation", reamingelevation);

        // The whole map, every field included, is logged before the request is made.
        Log.i(TAG, params.toString());

        // Code 3 sends this map to upLoadCFGPile; UploadPileResultBlock builds the same map for
        // the same path but passes BLOCK instead.
        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/pileport/upLoadCFGPile");
        wrapper.setMap(params);

        request(wrapper, callback);
    }
    /**
     * 上传全姿态全历程数据
     */
    public void UploadPileResultBlock(String randomcode, String siteintervalid, String Pileno, String milevalue, int dpdimeter, String dplegth, String cplegth, String cooiletop, String designl, String designh, String topheigth, String gcondition, String actualloc, long timestamp, String terminalid, String machineid, String sinkstarttime, String sinkendtime, String liftstarttime, String liftendtime, long sinktotaltime, long lifttotaltime, String avliftspd, String sinkavgcurrent, String forcebearinglayercurrent, int drilldiameter, String piledepth, String fillingvolume, String state, String conclusion, int piledepthcount, int currentcount, String uuid, String holepeople, String holephone, String pilepeople, String pilephone, String remarks, String verticality, String vendors, String dllver, String deviationx, String deviationy,String olduuid,String row,String sequence,String designloc,double sideplate,double irrigationhole,String pressure,String sprayAmount,String reamingelevation, HttpCallback callback) {
        // This is a field-for-field copy of UploadPileResult, so any key added or renamed there
        // must be repeated here to keep the two requests identical.
        Map<String, String> params = new HashMap<>();
        params.put("randomcode", randomcode);
        params.put("siteintervalid", String.valueOf(siteintervalid));
        params.put("pileno", Pileno);
        params.put("milevalue", String.valueOf(milevalue));
        params.put("dpdimeter", String.valueOf(dpdimeter));
        params.put("dplegth", String.valueOf(dplegth));
        params.put("cplegth", String.valueOf(cplegth));
        params.put("cooiletop", String.valueOf(cooiletop));
        params.put("designl", String.valueOf(designl));
        params.put("designh", String.valueOf(designh));
        params.put("topheigth", String.valueOf(topheigth));
        params.put("gcondition", gcondition);
        params.put("actualloc", actualloc);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("terminalid", String.valueOf(terminalid));
        params.put("machineid", String.valueOf(machineid));
        params.put("sinkstarttime", sinkstarttime);
        params.put("sinkendtime", sinkendtime);
        params.put("liftstarttime", liftstarttime);
        params.put("liftendtime", liftendtime);
        params.put("sinktotaltime", String.valueOf(sinktotaltime));
        params.put("lifttotaltime", String.valueOf(lifttotaltime));
        params.put("avliftspd", String.valueOf(avliftspd));
        params.put("sinkavgcurrent", String.valueOf(sinkavgcurrent));
        params.put("forcebearinglayercurrent", String.valueOf(forcebearinglayercurrent));
        params.put("drilldiameter", String.valueOf(drilldiameter));
        params.put("piledepth", String.valueOf(piledepth));
        params.put("fillingvolume", String.valueOf(fillingvolume));
        params.put("state", state);
        params.put("conclusion", conclusion);
        params.put("piledepthcount", String.valueOf(piledepthcount));
        params.put("currentcount", String.valueOf(currentcount));
        params.put("uuid", uuid);
        params.put("holepeople", holepeople);
        params.put("holephone", holephone);
        params.put("pilepeople", pilepeople);
        params.put("pilephone", pilephone);
        params.put("remarks", remarks);
        params.put("verticality", String.valueOf(verticality));
        params.put("vendors", vendors);
        params.put("dllver", dllver);
        params.put("holesitex", deviationx);
        params.put("holesitey", deviationy);
        params.put("olduuid", olduuid);
        params.put("row", row);
        params.put("sequence", sequence);
        params.put("designloc", designloc);
        params.put("sideplate", String.valueOf(sideplate));
        params.put("irrigationhole", String.valueOf(irrigationhole));
        params.put("pressure", pressure);
        params.put("sprayamount", sprayAmount);
        params.put("reamingelevation", reamingelevation);

        Log.i(TAG, params.toString());

        // The inherited constant BLOCK is the only difference from UploadPileResult; how request
        // treats it is decided in HttpServer.
        HttpWrapper wrapper = new HttpWrapper(BLOCK);
        wrapper.setUrl("/pileport/upLoadCFGPile");
        wrapper.setMap(params);

        request(wrapper, callback);
    }


    /**
     * 按分区下载桩位
     *
     * @param siteIntervalId
     */
    public void DownPiles(String siteIntervalId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // siteIntervalId is sent under the key zoneid, so the server receives it as a zone id.
        params.put("zoneid", siteIntervalId);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downCFGSite");
        wrapper.setMap(params);
        request(wrapper, callback);
    }
    public void DownRidPiles(String rid, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // rid goes under areaid and reaches the by-area variant of the CFG site download.
        params.put("areaid", rid);
        HttpWrapper wrapper = new HttpWrapper(2);
        wrapper.setUrl("/pileport/downCFGSiteByAreaId");
        wrapper.setMap(params);
        request(wrapper, callback);
    }




    /**
     * 登录
     *
     * @param userName
     * @param passWord
     * @param callback
     */
    public void Login(String userName, String passWord, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Credentials go under userName and passWord exactly as given. The call uses code 3 like
        // the uploads, although its path is under /basic rather than /pileport.
        params.put("userName", userName);
        params.put("passWord", passWord);

        HttpWrapper wrapper = new HttpWrapper(3);
        wrapper.setUrl("/basic/machine/login");
        wrapper.setMap(params);
        request(wrapper, callback);
    }
    /**
     * 获取桩号
     *
     * @param bidId
     * @param workzoneId
     * @param worksiteId
     * @param callback
     */
    public void Pilesite(String bidId, String workzoneId, String worksiteId,String pileareaId,int pageNum,int pageSize, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("bidId", bidId);
        params.put("workzoneId", workzoneId);
        params.put("worksiteId", worksiteId);
        params.put("pileareaId", pileareaId);
        // The paging values are turned into text, so a pageNum of 1 and a pageSize of 20 become
        // "1" and "20"; every other filter is a String passed unchanged.
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));

        // Code 4 is shared by Pilesite, Pilearea and Worksite, all of which call list endpoints
        // outside /pileport.
        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/htjmz/pilesite/terminallist");
        wrapper.setMap(params);
        request(wrapper, callback);
    }
    /**
     * 获取作业分区
     *
     * @param worksiteId
     * @param bidId
     * @param workzoneId
     * @param callback
     */
    public void Pilearea(String worksiteId, String bidId, String workzoneId, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Pilearea takes worksiteId first in its signature, unlike Pilesite, but the argument
        // order does not matter on the wire because each value is sent under its own key.
        params.put("worksiteId", worksiteId);
        params.put("bidId", bidId);
        params.put("workzoneId", workzoneId);


        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/htjmz/pilearea/ztlist");
        wrapper.setMap(params);

        request(wrapper, callback);
    }
    /**
     * 获取作业段
     *
     * @param bidId
     * @param workzoneId
     * @param callback
     */
    public void  Worksite(String bidId, String workzoneId,String category, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("bidId", bidId);
        params.put("workzoneId", workzoneId);
        // category is the extra filter this list request sends beyond the bid and work-zone ids.
        params.put("category", category);


        HttpWrapper wrapper = new HttpWrapper(4);
        wrapper.setUrl("/basic/worksite/ztlist");
        wrapper.setMap(params);

        request(wrapper, callback);
    }
}
