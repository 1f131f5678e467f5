package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * The application context for the utilities that are called without one (toasts, log file,
 * settings store). It is the running app's Application, which the framework keeps in its
 * ActivityThread; read by reflection, as the accessor is not part of the public SDK.
 */
public class AppContext {

    public static Context get() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
