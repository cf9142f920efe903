/*
 * Common base for the app's activities. It wraps the context with LanguageHelper and keeps the
 * shared screen size across recreation. On a cold start of an activity that is not the first, it
 * either redirects to WelcomeActivity for permissions or runs ad setup and marks the app
 * initialized. It also tracks the resumed state and, when a subclass asks, registers with EventBus
 * from content-view ready until destroy. Permission results are forwarded to PermissionHelper,
 * with empty callbacks that subclasses can override.
 */
package com.prisario.camera.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.camera.activity.WelcomeActivity;
import com.lb.library.AppManager;
import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.permission.PermissionHelper;

import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import app.config.AdHelper;
import language.LanguageHelper;

public abstract class BaseActivity extends BActivity implements PermissionHelper.PermissionCallbacks {

    /**
     * The unwrapped context exactly as passed to attachBaseContext, kept before LanguageHelper
     * wraps it.
     */
    protected Context mBaseContext;
    protected static final String KEY_TARGET_CLASS_NAME = "KEY_TARGET_CLASS_NAME";
    /**
     * Goes with KEY_TARGET_CLASS_NAME on this process's own redirects, so WelcomeActivity, which
     * other apps can start, opens no target that another app names.
     */
    protected static final String KEY_LAUNCH_TOKEN = "KEY_LAUNCH_TOKEN";
    /**
     * Random for each process and created when the class loads, so a token sent from any other
     * process does not match it.
     */
    protected static final String LAUNCH_TOKEN = UUID.randomUUID().toString();
    private boolean mResumed;


    @Override
    protected void attachBaseContext(Context newBase) {
        mBaseContext = newBase;
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }


    /**
     * Acts only on API 26 and up. darkNav true sets SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR and false
     * clears it, leaving the other visibility bits as they were.
     */
    public void changeNavigationBarColor(int color, boolean darkNav) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(color);
            View view = this.getWindow().getDecorView();
            int visibility = view.getSystemUiVisibility();
            view.setSystemUiVisibility(darkNav ? (visibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR) : (visibility & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR))); // 设为暗色
        }
    }

    /**
     * Returns true only after redirecting to WelcomeActivity and finishing this activity; every
     * other path returns false. LanguageHelper and AdHelper see the activity and its intent before
     * any redirect decision.
     */
    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        LanguageHelper.onActivityCreate(this, savedInstanceState);
        AdHelper.onExternalIntent(getIntent());

        // A restored bundle carries the size saved in onSaveInstanceState, and only positive
        // values are applied. For example, a bundle without WIDTH makes getInt return 0, so
        // App.screenWidth keeps its current value. On a fresh start, the width may instead come
        // from the configuration's screenWidthDp, converted by DensityUtil.dp2px.
        if (savedInstanceState != null) {
            int width = savedInstanceState.getInt("WIDTH");
            if (width > 0) {
                App.screenWidth = width;
            }
            int height = savedInstanceState.getInt("HIGH");
            if (height > 0) {
                App.screenHeight = height;
            }
        } else {
            if (ScreenUtil.shouldUseConfigurationWidth()) {
                int screenWidthDp = getResources().getConfiguration().screenWidthDp;
                App.screenWidth = DensityUtil.dp2px(this, screenWidthDp);
            }
        }
        // Runs only when this is not the first activity and the app-wide init flag is still false.
        // Without storage permission, the launch is moved to WelcomeActivity with a copy of this
        // intent, this class name under KEY_TARGET_CLASS_NAME and the process's launch token.
        if (!isFirstActivity()) {
            if (!AppManager.getInstance().isInitialized()) {
                if (!PermissionHelper.hasPermissions(this, WelcomeActivity.getPermission())) {
                    Intent intent = DimenUtil.copyIntent(getIntent());
                    intent.setClass(this, WelcomeActivity.class);
                    intent.putExtra(KEY_TARGET_CLASS_NAME, getClass().getName());
                    intent.putExtra(KEY_LAUNCH_TOKEN, LAUNCH_TOKEN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    return true;
                }
                // Reached when the permissions WelcomeActivity asks for are already granted. Ads
                // are set up and the init flag is set, so later activities skip this whole block.
                AdHelper.onCreateAds(getApplicationContext());
                AdHelper.initAds(getApplicationContext());
                AppManager.getInstance().setInitialized(true);
            }
        }


        return false;
    }

    /**
     * Subclasses return true to be registered with EventBus once the content view is ready, and
     * unregistered in onDestroy.
     */
    protected boolean isBusNeeded() {
        return false;
    }

    /**
     * True between onResume and onPause. The flag is set after super.onResume and cleared before
     * super.onPause.
     */
    public boolean isActivityResumed() {
        return mResumed;
    }


    /**
     * Runs the same AppInitializer startup sequence as App.
     */
    @Override
    public void startupAfterApplicationInitialized(Application application) {
        super.startupAfterApplicationInitialized(application);
        new AppInitializer().startupAfterApplicationInitialized(application);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageHelper.onConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onContentViewReady, so isBusNeeded must return the same
        // value for the whole life of the activity.
        if (isBusNeeded()) {
            EventBus.getDefault().unregister(this);
        }
        LanguageHelper.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AdHelper.onExternalIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionHelper and passes this activity as its callbacks.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.onActivityResume(this);
        mResumed=true;
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        if (isBusNeeded()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Empty by default; subclasses override it to react to granted or denied permissions.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    protected void onPause() {
        mResumed=false;
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same WIDTH and HIGH keys that interceptBeforeSetContentView reads back
        // after recreation.
        outState.putInt("WIDTH", App.screenWidth);
        outState.putInt("HIGH", App.screenHeight);
    }
}
