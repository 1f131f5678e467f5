/*
 * Keeps one lazily created registry of screens as a stack, newest on top. Screens add themselves
 * from onCreate through pushStack. endActivity, finishAllActivity and AppExit finish them and take
 * them off the stack. Every method that reads or changes the stack is synchronized on the single
 * instance.
 */
package com.fenrania.jimi.app;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.Stack;

/**
 * Keeps the open screens so that one can be ended and the whole app closed.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void pushStack(Activity activity) {
        // Removing before pushing keeps each screen in the stack once, so a screen pushed again
        // moves to the top instead of appearing twice.
        activityStack.remove(activity);
        activityStack.push(activity);
    }

    public synchronized void endActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // A screen that is already closing is still taken off the stack but is not asked to
            // finish again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized Activity currentActivity() {
        // Null when no screen is registered.
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public synchronized void finishAllActivity() {
        // Pops from the top, so screens finish newest first and the stack ends empty; null entries
        // are skipped.
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Closes every screen and ends the process.
     */
    public void AppExit(Context context) {
        finishAllActivity();
        Process.killProcess(Process.myPid());
    }
}
