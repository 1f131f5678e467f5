package com.tj.cn.baseframework.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.tj.cn.commonutils.utils.AppContext;

/**
 * The operator's session, kept across restarts in the app's "SysOperator" preferences: who is
 * logged in (user name, login time, state, the platform's random code, machine and terminal ids,
 * the IoT device name, secret and product key) and where the rig works (site, area, section name,
 * site interval, whether piles download automatically). Setters change the session in memory;
 * saveConfig() stores it. checkOut() ends the log-in: it clears and stores the log-in fields and
 * keeps the work place.
 */
public class SysOperator {

    private static final String PREFS = "SysOperator";

    private static String userName = "";
    private static long loginTime;
    private static int state;
    private static String randomCode = "";
    private static String machineId = "";
    private static String terminalId = "";
    private static String deviceName = "";
    private static String deviceSecret = "";
    private static String productKey = "";
    private static String siteId = "";
    private static String areaId = "";
    private static String sectName = "";
    private static String siteIntervalId = "";
    public static boolean isAutoDownload;

    static {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            userName = prefs.getString("userName", "");
            loginTime = prefs.getLong("loginTime", 0);
            state = prefs.getInt("state", 0);
            randomCode = prefs.getString("randomCode", "");
            machineId = prefs.getString("machineId", "");
            terminalId = prefs.getString("terminalId", "");
            deviceName = prefs.getString("deviceName", "");
            deviceSecret = prefs.getString("deviceSecret", "");
            productKey = prefs.getString("productKey", "");
            siteId = prefs.getString("siteId", "");
            areaId = prefs.getString("areaId", "");
            sectName = prefs.getString("sectName", "");
            siteIntervalId = prefs.getString("siteIntervalId", "");
            isAutoDownload = prefs.getBoolean("isAutoDownload", false);
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.get();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores the whole session; false when there is no app to store it in or the write failed.
     */
    public static synchronized boolean saveConfig() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return false;
        }
        return prefs.edit()
                .putString("userName", userName)
                .putLong("loginTime", loginTime)
                .putInt("state", state)
                .putString("randomCode", randomCode)
                .putString("machineId", machineId)
                .putString("terminalId", terminalId)
                .putString("deviceName", deviceName)
                .putString("deviceSecret", deviceSecret)
                .putString("productKey", productKey)
                .putString("siteId", siteId)
                .putString("areaId", areaId)
                .putString("sectName", sectName)
                .putString("siteIntervalId", siteIntervalId)
                .putBoolean("isAutoDownload", isAutoDownload)
                .commit();
    }

    /**
     * Logs the operator out: the log-in fields are emptied and stored, the work place is kept.
     */
    public static synchronized boolean checkOut() {
        userName = "";
        loginTime = 0;
        state = 0;
        randomCode = "";
        machineId = "";
        terminalId = "";
        deviceName = "";
        deviceSecret = "";
        productKey = "";
        return saveConfig();
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        SysOperator.userName = userName;
    }

    public static long getLoginTime() {
        return loginTime;
    }

    public static void setLoginTime(long loginTime) {
        SysOperator.loginTime = loginTime;
    }

    public static void setState(int state) {
        SysOperator.state = state;
    }

    public static String getRandomCode() {
        return randomCode;
    }

    public static void setRandomCode(String randomCode) {
        SysOperator.randomCode = randomCode;
    }

    public static String getMachineId() {
        return machineId;
    }

    public static void setMachineId(String machineId) {
        SysOperator.machineId = machineId;
    }

    public static String getTerminalId() {
        return terminalId;
    }

    public static void setTerminalId(String terminalId) {
        SysOperator.terminalId = terminalId;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceName(String deviceName) {
        SysOperator.deviceName = deviceName;
    }

    public static String getDeviceSecret() {
        return deviceSecret;
    }

    public static void setDeviceSecret(String deviceSecret) {
        SysOperator.deviceSecret = deviceSecret;
    }

    public static String getProductKey() {
        return productKey;
    }

    public static void setProductKey(String productKey) {
        SysOperator.productKey = productKey;
    }

    public static void setSiteId(String siteId) {
        SysOperator.siteId = siteId;
    }

    public static void setAreaId(String areaId) {
        SysOperator.areaId = areaId;
    }

    public static void setSectName(String sectName) {
        SysOperator.sectName = sectName;
    }

    public static String getSiteIntervalId() {
        return siteIntervalId;
    }

    public static void setSiteIntervalId(String siteIntervalId) {
        SysOperator.siteIntervalId = siteIntervalId;
    }
}
