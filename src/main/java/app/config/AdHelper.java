/*
 * Connects the app's lifecycle to the shared AdManager and AppWallManager singletons. The
 * application prepares ads at creation, and initAds installs activity filters and then starts
 * loading the banner, features-interstitial, exit-native and native ad keys. The show methods
 * request interstitials by key, each with its own placement configuration. Ads are paused when the
 * app is opened by an external view or capture intent, and unpaused again once the exit
 * interstitial has been requested.
 */
package app.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.prisario.adv.AdManager;
import com.prisario.adv.AdSettings;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.camera.activity.MainActivity;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.privacy.PrivacyBuilder;
import com.prisario.privacy.PrivacyHelper;
import com.prisario.privacy.PrivacyListener;
import com.lb.library.AndroidUtil;
import com.lb.library.DebugConfig;
import interstitial.ExitInterstitial;
import interstitial.FeaturesInterstitial;
import interstitial.MainInterstitial;
import activityfilter.ActivityFilter;

public class AdHelper {
    /**
     * Pauses ads only for view, image-capture and still-camera launches; any other action,
     * including a missing one, leaves the paused state as it is, and an already paused manager is
     * not set again.
     */
    public static void onExternalIntent(Intent intent) {
        if ((Intent.ACTION_VIEW.equals(intent.getAction()) || MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(intent.getAction()))
                && !AdManager.getInstance().isAdsPaused()) {
            AdManager.getInstance().setAdsPaused(true);
        }
    }

    public static void showPrivacyDialog(Activity activity) {
        PrivacyBuilder builder = new PrivacyBuilder().setCancelable(true).setListener(new PrivacyListener() {
            @Override
            public void onResult(int which) {
                // A result of 0 loads the same four ad keys as initAds, 1 ends the activity
                // through AndroidUtil.end, and any other value does nothing.
                if (which == 0) {
                    AdManager.getInstance().loadAds("ADMOB_BANNER",
                            "ADMOB_INTERSTITIAL_FEATURES",
                            "ADMOB_NATIVE_EXIT",
                            "ADMOB_NATIVE");
                } else if (which == 1) {
                    AndroidUtil.end(activity);
                }
            }
        });
        PrivacyHelper.show(activity, builder);
    }

    public static void onApplicationCreate(Application application) {
        prepareAds(application);
    }

    public static void prepareAds(Context context) {
        AdManager.getInstance().prepare(context);
    }

    public static void onCreateAds(Context context) {
    }

    public static void initAds(Context context) {
        // Order matters: the app wall is set up first, then the ad manager receives settings
        // carrying both filters, and loadAds is called only after that init.
        AppWallManager.getInstance().init(context, new AppWallConfig());
        AdManager.getInstance().init(context, new AdSettings()
                .setBannerFilter(new ActivityFilter() {
                    @Override
                    public boolean matches(Activity activity) {
                        return activity instanceof BaseActivity || activity instanceof com.prisario.photoeditor.base.BaseActivity;
                    }
                })
                .setInterstitialFilter(new ActivityFilter() {
                    @Override
                    public boolean matches(Activity activity) {
                        return activity instanceof MainActivity;
                    }
                }));
        AdManager.getInstance().loadAds("ADMOB_BANNER",
                "ADMOB_INTERSTITIAL_FEATURES",
                "ADMOB_NATIVE_EXIT",
                "ADMOB_NATIVE");
        // Debug info is shown only when DebugConfig.DEBUG is set.
        if (DebugConfig.DEBUG) {
            AdManager.getInstance().showDebugInfo();
        }
    }


    public static void onPauseAds(Context context) {
    }

    public static void setAdsEnabled(boolean enable) {
    }

    public static void showMainInterstitial(Activity activity, Runnable callback) {
        setAdsEnabled(false);
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new MainInterstitial(activity).withCallback(callback));
    }

    public static void showExitInterstitial(Activity activity, Runnable callback) {
        setAdsEnabled(false);
        // The exit interstitial shows no loading state, is not closed by the back key and does not
        // finish the activity when dismissed.
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT",
                new ExitInterstitial(activity).setShowLoading(false).setCloseOnBack(false).setFinishOnDismiss(false).withCallback(callback));
        // Clears any pause that onExternalIntent set, after the exit interstitial has been
        // requested.
        AdManager.getInstance().setAdsPaused(false);
    }

    public static void showFeaturesInterstitial(Activity activity, boolean enableNative, Runnable callback) {
        // The features interstitial is limited to one show, with a 20 second interval, and the
        // callback is passed through withCallback.
        AdManager.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES",
                new FeaturesInterstitial(activity, "camera", "main")
                        .setIntervalSeconds(20)
                        .setMaxShows(1)
                        .withCallback(callback));
    }
}
