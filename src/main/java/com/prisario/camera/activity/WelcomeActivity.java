/*
 * Launch screen that runs a chain of steps before leaving. If it is not the task root it finishes
 * at once; otherwise it checks the permissions for the device's API level, requesting them or
 * offering settings when they are denied. Once permissions are held, the first run in the process
 * initializes ads and loads data, and every run then posts a delayed message on mHandler. When
 * that message fires, the intent goes to a target class if it carries the matching token;
 * otherwise an interstitial is shown before the camera or main screen opens.
 */
package com.prisario.camera.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import app.config.AdHelper;
import app.config.CameraPreferences;
import app.config.UpdateDialogHelper;

import data.DataManager;

import com.prisario.camera.activity.base.App;
import com.prisario.camera.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;
import com.lb.library.AppManager;
import com.lb.library.CollectionUtil;
import com.lb.library.DebugConfig;
import com.lb.library.DimenUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.SettingsDialog;

import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * Main-looper handler for the single delayed MSG_TIME_END step. Its pending messages are
     * removed in openMainActivity and onDestroy, so the step cannot run after the screen is gone
     * or run twice.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIME_END:
                    executeAfterDataSucceed();
                    break;
            }
        }
    };

    private void executeAfterDataSucceed() {
        if (DebugConfig.DEBUG)
            Log.e("WelcomeActivity", "executeAfterDataSucceed");
        Intent intent = DimenUtil.copyIntent(getIntent());
        String targetClass = intent.getStringExtra(KEY_TARGET_CLASS_NAME);
        if (DebugConfig.DEBUG)
            Log.e("WelcomeActivity", "executeAfterDataSucceed:" + targetClass);
        // Only a redirect of this process carries its token; any other launch opens the main screen.
        if (targetClass != null && LAUNCH_TOKEN.equals(intent.getStringExtra(KEY_LAUNCH_TOKEN))) {
            intent.setClassName(this, targetClass);
            startActivity(intent);
            AndroidUtil.end(this);
        } else {
            AdHelper.showMainInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            });
        }
    }

    /**
     * AppManager's initialized flag makes ad setup and loadData happen only once. Later launches
     * just wait INTERVAL_TIME before moving on, while in the first-run branch the delayed message
     * is posted from onDataLoaded instead.
     */
    private void executeAfterPermissionSucceed() {
        if (DebugConfig.DEBUG)
            Log.e("WelcomeActivity", "executeAfterPermissionSucceed");
        if (!AppManager.getInstance().isInitialized()) {
            AdHelper.onCreateAds(getApplicationContext());
            AdHelper.initAds(getApplicationContext());
            AppManager.getInstance().setInitialized(true);
            loadData();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_TIME_END, INTERVAL_TIME);
        }

    }

    private void executeAfterPrivacyPolicySucceed() {
        if (DebugConfig.DEBUG)
            Log.e("WelcomeActivity", "executeAfterPrivacyPolicySucceed");
        // Missing permissions trigger a request whose outcome arrives in onPermissionsGranted or
        // onPermissionsDenied; otherwise the flow continues directly.
        if (!PermissionHelper.hasPermissions(this, getPermission())) {
            PermissionHelper.requestPermissions(new PermissionRequest.Builder(this, REQUEST_PERMISSION, getPermission()).
                    setDialogBuilder(UpdateDialogHelper.createDialogBuilder(this)).build());
        } else {
            executeAfterPermissionSucceed();
        }
    }

    private void executeWhenActivityCreated() {
        if (DebugConfig.DEBUG)
            Log.e("WelcomeActivity", "executeWhenActivityCreated");
        executeAfterPrivacyPolicySucceed();
    }


    /**
     * Picks the permission set by API level: 33 and up uses the media-read permissions, 30 to 32
     * uses storage plus media location, and below 30 uses storage only.
     */
    public static String[] getPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PERMISSIONS_33;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? PERMISSIONS_30 : PERMISSIONS;
    }

    /**
     * Disables two preference features, cancels any pending MSG_TIME_END and records the decor
     * view width in App.screenWidth before leaving.
     */
    private void openMainActivity() {
        CameraPreferences.getInstance().disableFeature("continuous_shooting");
        CameraPreferences.getInstance().disableFeature("EDIT_LOCATION");
        mHandler.removeCallbacksAndMessages(null);
        App.screenWidth = getWindow().getDecorView().getWidth();
        if (CameraPreferences.getInstance().isEnterCameraEnabled()) {
            AdHelper.setAdsEnabled(true);
            // If the camera cannot be opened, this screen is not ended.
            if (!ActivityTuCamera.open(this, ActivityTuCamera.START_FOR_NONE)) return;
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        AndroidUtil.end(this);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // A launch that is not the root of its task just finishes, leaving that task as it was.
        if (!isTaskRoot()) {
            finish();
        } else {
            executeWhenActivityCreated();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        StatusBarUtil.initWindow(this);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isFirstActivity() {
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Return from the settings dialog, which uses the same request code: the flow continues if
        // everything is now granted, otherwise the screen closes.
        if (requestCode == REQUEST_PERMISSION) {
            if (PermissionHelper.hasPermissions(this, getPermission())) {
                executeAfterPermissionSucceed();
            } else {
                finish();
            }
        }
    }

    /**
     * Loads DataManager, then starts the same INTERVAL_TIME wait used by launches after the first.
     */
    @Override
    protected void onDataLoaded(Object id, Object data) {
        DataManager.getInstance().load();
        mHandler.sendEmptyMessageDelayed(MSG_TIME_END, INTERVAL_TIME);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Any denial shows a settings dialog whose result comes back through onActivityResult with
     * REQUEST_PERMISSION.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        new SettingsDialog.Builder(this).setDialogBuilder(UpdateDialogHelper.createDialogBuilder(this)).setRequestCode(REQUEST_PERMISSION).build().show();
    }

    /**
     * Continues only once every permission for this API level is held.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (PermissionHelper.hasPermissions(this, getPermission())) {
            executeAfterPermissionSucceed();
        } else {
            if (CollectionUtil.size(perms) == getPermission().length) {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shared by the runtime request and the settings dialog, so onActivityResult can match both.
     */
    public static final int REQUEST_PERMISSION = 12306;
    private static final int MSG_TIME_END = 0x01;
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_30 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION};
    public static final String[] PERMISSIONS_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.ACCESS_MEDIA_LOCATION};

    /**
     * Delay in milliseconds before MSG_TIME_END fires.
     */
    private static final int INTERVAL_TIME = 1500;
}
