/*
 * Installs itself as the process-wide default uncaught-exception handler, logs each crash with the
 * thread name, and then passes it to whichever handler was the default before registration.
 */
package com.lb.library;

import android.content.Context;
import android.util.Log;

/** Logs an uncaught exception, then hands it to the handler installed before (which ends the process). */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when it is already installed keeps previous from pointing at this handler,
        // which would make uncaughtException call itself endlessly.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
