package com.lb.library;

import android.app.Application;
import android.content.Context;

/**
 * Holds the process's Application, the one "initialized" flag shared by every activity, and the
 * once-per-process guard for the startup work.
 */
public class AppManager {

    /** Startup work run once per process, after the Application is created. */
    public interface StartupCallback {
        void startupAfterApplicationInitialized(Application application);
    }

    private static final AppManager INSTANCE = new AppManager();

    private volatile Application application;
    private volatile boolean initialized;
    private Application startedApplication;

    AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    /** Runs the callback's startup work once for the process's Application, however many places reach it. */
    public void runStartup(Application application, StartupCallback callback) {
        synchronized (this) {
            if (startedApplication == application) {
                return;
            }
            startedApplication = application;
        }
        if (this.application != application) {
            init(application);
        }
        callback.startupAfterApplicationInitialized(application);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /** Turns the library's own debug logging and debug toasts on or off. */
    public void setDebug(boolean debug) {
        LogUtil.DEBUG = debug;
        LogUtil.TOAST_ENABLED = debug;
    }

    /** Registers the listener for activity lifecycle events when it is one. */
    public void addListener(Object listener) {
        if (listener instanceof Application.ActivityLifecycleCallbacks && application != null) {
            application.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) listener);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
}
