package com.prisario.base.activity;

import android.app.Application;

import com.lb.library.AppManager;

/**
 * Application base: hands the application to AppManager, then runs the startup hook, once per
 * process (AppManager.runStartup; activities reach the same guard).
 */
public class BApplication extends Application implements AppManager.StartupCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.getInstance().init(this);
        AppManager.getInstance().runStartup(this, this);
    }

    @Override
    public void startupAfterApplicationInitialized(Application application) {
    }
}
