// Stand-in for the TuSDK thread helper (org.lasque.tusdkpulse.core.utils.ThreadHelper).
package org.lasque.tusdkpulse.core.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static Thread runThread(Runnable r) {
        Thread t = new Thread(r, "TuSdkThread");
        t.start();
        return t;
    }

    public static boolean isInterrupted() {
        return Thread.currentThread().isInterrupted();
    }
}
