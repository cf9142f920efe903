package com.lb.library;

import android.util.Log;

/** Library logging switches and error logging. */
public class LogUtil {
    /** Debug logging on/off (set through AppManager.setDebug). */
    public static boolean DEBUG = false;
    /** Debug toasts on/off (set through AppManager.setDebug). */
    public static boolean TOAST_ENABLED = false;
    /** Info logging on/off. */
    public static boolean LOG_ENABLED = false;

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
