package com.fenrania.jimi.app;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fenrania.jimi.ui.activity.SplashScreenActivity;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.DBHelper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * The application: opens the settings, the database and the bus (whose sensor node opens the
 * sensors from the saved settings) at start, and keeps the screen in front in activity for the
 * dialogs. An exception nobody catches (the guidance screen's night and screen switches throw one
 * on purpose) ends the app and starts it again through SplashScreenActivity.
 */
public class BaseApp extends Application {
    private static final String TAG = "BaseApp";
    private static final long RESTART_DELAY = 1000;

    public static Context mContext;
    public static Activity activity;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new FrontActivity());
        Thread.setDefaultUncaughtExceptionHandler(new RestartHandler());
        ConfigUtil.init();
        DBHelper.open(this, PilePointModel.class, PilingProcessModel.class, PilingZoneModel.class, ResultModel.class);
        CanBus.Instance();
    }

    /**
     * Starts the app again a moment after this process has ended.
     */
    private static void restart(Context context) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_DELAY, pending);
    }

    private static class RestartHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            LogToFile.e(TAG, "uncaught, restarting: " + Log.getStackTraceString(ex));
            restart(mContext);
            ActivityManager.getInstance().AppExit(mContext);
        }
    }

    private static class FrontActivity implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            activity = a;
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
            activity = a;
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (activity == a) {
                activity = null;
            }
        }
    }
}
