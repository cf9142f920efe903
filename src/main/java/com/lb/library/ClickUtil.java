package com.lb.library;

import android.os.SystemClock;

/** App-wide click throttle: a click is allowed when the previous allowed one is old enough. */
public class ClickUtil {
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        return isClickAllowed(500);
    }

    public static synchronized boolean isClickAllowed(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMillis) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
