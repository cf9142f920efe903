/*
 * Performs one-time process setup after the Application object is ready, as the AppContext startup
 * callback. The main-thread method sets up crash handling, the image loader, the imaging SDK,
 * library listeners, the photo editor and ads in a fixed order. It then hands screen measuring,
 * data initialization and cache deletion to a thread-pool task. The debug flag is set first, so
 * every later step that reads it sees the same value.
 */
package com.prisario.camera.activity.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.prisario.camera.model.data.CameraDataInitializer;
import com.prisario.camera.utils.AdManager;
import com.prisario.camera.utils.CameraPreferences;
import com.prisario.gallery.module.image.ImageModule;
import com.prisario.gallery.util.GalleryUtil;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.lb.library.AndroidUtil;
import com.lb.library.AppContext;
import com.lb.library.CrashHandler;
import com.lb.library.DebugFlags;
import com.lb.library.FileUtils;
import com.lb.library.StatusBarUtils;
import com.lb.library.setup.LibraryInitializer;
import com.lb.library.thread.ThreadPool;
import com.lorvinia.pulse.filter.LorviNiaFilter;

import common.app.base.event.CameraEventCenter;
import common.app.camera.CameraResourcePackage;
import common.app.camera.editor.PhotoEditorDataProvider;
import common.app.camera.editor.PhotoEditorFileProvider;
import common.app.lifecycle.CameraLifecycleHelper;
import common.app.listener.CameraEventListener;
import common.app.listener.module.register.CameraModuleRegistrar;
import common.lib.imageloader.core.ImageLoader;
import common.lib.imageloader.core.ImageLoaderConfig;

import extra.media.init.MediaInitializer;

import java.io.File;

import org.lasque.tusdkpulse.core.TuSdk;
import org.lasque.tusdkpulse.core.TuSdkContext;
import org.lasque.tusdkpulse.core.TuSdkCrashException;

public class AppStartupInitializer implements AppContext.StartupCallback {

    /**
     * Queues a single pool task, so the caller returns before these steps run, and App.screenWidth
     * and App.screenHeight keep their earlier values until the task reaches them.
     */
    private void initDeviceAndCaches(Application application) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Measure the screen and clear old recording caches off the main thread
                DisplayMetrics displayMetrics = StatusBarUtils.getDisplayMetrics(application, true);
                App.screenWidth = displayMetrics.widthPixels;
                App.screenHeight = displayMetrics.heightPixels;
                MediaInitializer.init(application);
                CameraDataInitializer.init(application);
                GalleryUtil.init();
                // Both cache folders are deleted whole at every startup, so no recording or video
                // left from an earlier run survives.
                File recordDir = TuSdkContext.getAppCacheDir("recordCache", false);
                File videoCache = TuSdkContext.getAppCacheDir("video_cache", false);
                FileUtils.delete(recordDir);
                FileUtils.delete(videoCache);
            }
        });
    }

    @Override
    public void startupAfterApplicationInitialized(Application application) {
        // With the flag false here, enableDebugLog and setDebug both receive false and the check
        // below always installs CrashHandler.
        DebugFlags.debug = false;
        TuSdkCrashException.bindExceptionHandler(application);
        ImageLoader.getInstance().init(ImageLoaderConfig.createDefault(application));
        LorviNiaFilter.register();
        // TuSdk gets its resource package class and debug setting before TuSdk.init is called.
        TuSdk.setResourcePackageClazz(CameraResourcePackage.class);
        TuSdk.enableDebugLog(DebugFlags.debug);
        TuSdk.init(application, "YOUR_LORVINIA_APP_KEY");
        AppContext.getInstance().setDebug(DebugFlags.debug);
        AppContext.getInstance().addListener(new CameraEventListener());
        LibraryInitializer.init();
        if (!DebugFlags.debug) {
            CrashHandler.getInstance().init(application);
        }
        AndroidUtil.verifySignature(application, -949031369);
        ImageModule.init(application);
        CameraEventCenter.getInstance().register(new CameraModuleRegistrar(), true);
        // The editor is switched on before init is called with the camera's data and file
        // providers.
        PhotoEditor.enabled = true;
        PhotoEditor.init(application, new PhotoEditorDataProvider(), new PhotoEditorFileProvider());
        initDeviceAndCaches(application);
        // Each change reported by CameraLifecycleHelper reloads CameraPreferences.
        CameraLifecycleHelper.setOnChangeCallback(() -> CameraPreferences.getInstance().refresh());
        AdManager.onApplicationStartup(application);
    }
}
