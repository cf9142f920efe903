/*
 * Application entry point: it initializes AppManager as the base context is attached, reapplies
 * the language and drops the cached popup window on configuration changes, and hands post-init
 * startup to AppInitializer.
 */
package com.prisario.camera.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.prisario.base.activity.BApplication;
import com.prisario.base.popup.BasePopupMenu;

import com.lb.library.AppManager;

import language.LanguageHelper;

public class App extends BApplication {
    /**
     * Screen size in pixels, shared app-wide. It starts at 1 until AppInitializer measures the
     * display or BaseActivity writes a restored or configuration-based value.
     */
    public static int screenWidth=1;
    public static int screenHeight=1;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AppManager.getInstance().init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageHelper.onApplicationConfigurationChanged(this, newConfig);
        BasePopupMenu.releasePopupWindow();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void startupAfterApplicationInitialized(Application application) {
        super.startupAfterApplicationInitialized(application);
        new AppInitializer().startupAfterApplicationInitialized(application);
    }
}
