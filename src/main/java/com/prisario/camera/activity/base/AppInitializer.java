/*
 * Runs the app's one-time startup once the application is initialized. It fixes the debug flag,
 * wires crash capture, logging and the filter SDK, and registers the app listener, service and
 * photo editor. It then queues cache work and hooks the English-language preference into
 * LanguageHelper. The main-thread steps run in the order written. Only initCachesAsync hands work
 * to an executor, so its screen measurement and cache cleanup finish at some later, unordered
 * point.
 */
package com.prisario.camera.activity.base;

import android.app.Application;
import android.util.DisplayMetrics;

import app.storage.SdcardHelper;
import app.config.AdHelper;
import app.config.CameraPreferences;
import app.beauty.CameraQuality;
import app.photo.bridge.CameraStarter;
import app.photo.bridge.MediaStorePhotoSource;

import com.prisario.gallery.util.GalleryInitializer;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.lb.library.AndroidUtil;
import com.lb.library.AppManager;
import com.lb.library.CrashHandler;
import com.lb.library.DebugConfig;
import com.lb.library.FileUtil;
import com.lb.library.ScreenUtil;
import com.lorvinia.pulse.filter.LorviNiaFilter;

import executor.AppDebug;

import image.GlideHelper;

import java.io.File;

import language.LanguageHelper;

import logging.FileLogger;
import logging.LogManager;

import org.lasque.tusdkpulse.core.TuSdk;
import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.TuSdkCrashException;

import photo.selfie.sweet.effect.camera.R;

import registry.ServiceRegistry;

import service.AppService;

import setup.EnvironmentSetup;

import state.AppStateListener;

public class AppInitializer implements AppManager.StartupCallback{
    /**
     * Work queued on the AppDebug executor. It writes the measured display size into App's static
     * fields, initializes the quality, storage and gallery helpers, and then empties the
     * recordCache and video_cache folders with FileUtil.deleteFiles.
     */
    private void initCachesAsync(Application application) {
        AppDebug.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = ScreenUtil.getDisplayMetrics(application, true);
                App.screenWidth = displayMetrics.widthPixels;
                App.screenHeight = displayMetrics.heightPixels;
                CameraQuality.init(application);
                SdcardHelper.init(application);
                GalleryInitializer.initialize();
                File temp = TuSdkContext.getAppCacheDir("recordCache", false);
                File cache = TuSdkContext.getAppCacheDir("video_cache", false);
                FileUtil.deleteFiles(temp);
                FileUtil.deleteFiles(cache);
            }
        });
    }

    private static boolean isUseEnglish(){
        return CameraPreferences.getInstance().isUseEnglish();
    }

    @Override
    public void startupAfterApplicationInitialized(final Application application) {
        // Set first, so every later read of DebugConfig.DEBUG below sees false, including the SDK
        // debug log, AppManager's debug mode and the CrashHandler check.
        DebugConfig.DEBUG = false;

        //java异常捕获
        TuSdkCrashException.bindExceptionHandler(application);

        LogManager.getInstance().setLogger(FileLogger.create(application));

//注册滤镜
        LorviNiaFilter.register();
//设置获取包资源默认包名
        TuSdk.setResourcePackageClazz(R.class);
        // lorvinia 设置调试模式
        TuSdk.enableDebugLog(DebugConfig.DEBUG);
        TuSdk.init(application, "YOUR_LORVINIA_APP_KEY");
        AppManager.getInstance().setDebug(DebugConfig.DEBUG);

        AppManager.getInstance().addListener(new AppStateListener());

        EnvironmentSetup.run();

        // Registered only when DEBUG is false, which holds here unless a call made after the
        // assignment above changes the flag.
        if (!DebugConfig.DEBUG) {
            CrashHandler.getInstance().register(application);
        }
        AndroidUtil.setup(application, -949031369);
        GlideHelper.init(application);


        ServiceRegistry.getInstance().register(new AppService(), true);

        PhotoEditor.enabled = true;
        PhotoEditor.init(application, new CameraStarter(), new MediaStorePhotoSource());

        initCachesAsync(application);
        // Passes a supplier rather than a value, so LanguageHelper reads the current preference
        // each time it calls it instead of a snapshot taken at startup.
        LanguageHelper.setUseEnglishSupplier(() -> isUseEnglish());

        AdHelper.onApplicationCreate(application);

    }
}
