/*
 * Static front end over the ad, app wall and statistics libraries. initAdvertising configures both
 * managers, then preloads ad slots. The show methods request a named interstitial and hand the
 * caller's Runnable to the request's onFinished. A shared launched-externally flag is set from an
 * incoming intent and cleared once the exit interstitial has been requested.
 */
package com.prisario.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.prisario.adv.AdvConfig;
import com.prisario.adv.AdvManager;
import com.prisario.adv.filter.ActivityFilter;
import com.prisario.adv.request.ExitRequest;
import com.prisario.adv.request.FeatureRequest;
import com.prisario.adv.request.InterstitialRequest;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.filter.ActivityMatcher;
import com.prisario.camera.activity.MainActivity;
import com.prisario.camera.activity.base.BaseActivity;
import com.lb.library.DebugFlags;

import common.app.stats.StatisticsManager;

public class AdManager {

    /**
     * Written only through setAdSuppressed; the main and exit interstitials reset it to false
     * before showing.
     */
    private static boolean adSuppressed;

    public static void handleLaunchIntent(Intent intent) {
        // Only view, image-capture and still-camera intents mark the launch as external; the flag
        // is set once and left as is for any other action.
        if ((Intent.ACTION_VIEW.equals(intent.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) ||
                MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(intent.getAction())) && !AdvManager.getInstance().isLaunchedExternally()) {
            AdvManager.getInstance().setLaunchedExternally(true);
        }
    }

    public static void initAds(Context context) {
        AdvManager.getInstance().prepare(context);
    }

    public static void initStatistics(Context context) {
        StatisticsManager.init(context);
    }

    public static void initAdvertising(Context context) {
        // The app wall is initialised before the ad manager; ad preloading below runs only after
        // both init calls.
        AppWallManager.getInstance().init(context, new AppWallConfig());
        AdvManager.getInstance().init(context, new AdvConfig()
                .setActivityFilter(new ActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        // Ads are allowed over activities from either the camera BaseActivity or
                        // the photo editor BaseActivity hierarchy.
                        return activity instanceof BaseActivity || activity instanceof com.prisario.photoeditor.base.BaseActivity;
                    }
                })
                .setMainActivityMatcher(new ActivityMatcher() {
                    @Override
                    public boolean matches(Activity activity) {
                        return activity instanceof MainActivity;
                    }
                }));
        // Preloads banner, feature-interstitial and both native slots; the main and exit
        // interstitials are not in this list.
        AdvManager.getInstance().preloadAds("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE_EXIT", "ADMOB_NATIVE");
        if (DebugFlags.DEBUG) {
            AdvManager.getInstance().enableDebugMode();
        }
    }

    public static void resumeStatistics(Context context) {
        StatisticsManager.resume(context);
    }

    public static void setAdSuppressed(boolean suppressed) {
        adSuppressed = suppressed;
    }

    public static void showMainInterstitial(Activity activity, Runnable nextAction) {
        setAdSuppressed(false);
        // Force-show with no loading indicator; nextAction is handed to the request as its finish
        // callback.
        AdvManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new InterstitialRequest(activity)
                .setForceShow(true)
                .setShowLoading(false)
                .setOnFinished(nextAction));
    }

    public static void showExitInterstitial(Activity activity, Runnable runnable) {
        setAdSuppressed(false);
        // The exit request turns off the loading view, the exit dialog and exit-on-close, so after
        // the ad the app goes on with runnable.
        AdvManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitRequest(activity)
                .setShowLoading(false)
                .setShowExitDialog(false)
                .setExitOnClose(false)
                .setOnFinished(runnable));
        // Cleared right after the exit request is made, so an external launch counts for one
        // session only.
        AdvManager.getInstance().setLaunchedExternally(false);
    }

    public static void showFeaturesInterstitial(Activity activity, boolean needDialog, Runnable runnable) {
        // Feature interstitial under the camera/main tags, with a show rate of 20 and a skip count
        // of 1 passed to the request.
        AdvManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new FeatureRequest(activity, "camera", "main")
                .setShowRate(20).setSkipCount(1).setOnFinished(runnable));
    }
}
