/*
 * AdManager is a singleton that each test initialises with an AdSettings whose interstitial filter
 * accepts or refuses the activity. Every request is given a counter as its callback, and the main
 * looper is idled so that any delayed or posted callback gets to run before the count is checked.
 * The first test loads the three groups and shows each one in turn. The second test shows one
 * request to a refusing filter and one while ads are paused.
 */
package com.prisario.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lb.library.AppManager;
import com.prisario.adv.request.InterstitialRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

import interstitial.ExitInterstitial;
import interstitial.FeaturesInterstitial;
import interstitial.MainInterstitial;

/**
 * With no ad (the ad service never fills), the main, exit and features interstitials of AdHelper
 * each run their callback exactly once, so Welcome, Back and the feature buttons go on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {

    @Test
    public void interstitialWithoutAdRunsCallbackOnce() {
        // AppManager is initialised with the application before AdManager is used.
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdManager.getInstance();
        // A filter that returns true accepts every activity for interstitials.
        manager.init(activity, new AdSettings().setInterstitialFilter(a -> true));
        manager.loadAds("ADMOB_INTERSTITIAL_MAIN", "ADMOB_INTERSTITIAL_EXIT", "ADMOB_INTERSTITIAL_FEATURES");
        // Gives the loads five seconds of main-looper time to settle before anything is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        InterstitialRequest[] requests = {
                new MainInterstitial(activity),
                new ExitInterstitial(activity).setShowLoading(false).setCloseOnBack(false).setFinishOnDismiss(false),
                new FeaturesInterstitial(activity, "camera", "main").setIntervalSeconds(20).setMaxShows(1)};
        String[] groups = {"ADMOB_INTERSTITIAL_MAIN", "ADMOB_INTERSTITIAL_EXIT", "ADMOB_INTERSTITIAL_FEATURES"};
        for (int i = 0; i < requests.length; i++) {
            // A fresh counter for each group, with the group name as the failure message, so a
            // missed or doubled callback points to its group.
            AtomicInteger calls = new AtomicInteger();
            manager.showInterstitial(groups[i], requests[i].withCallback(calls::incrementAndGet));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(groups[i], 1, calls.get());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedActivityAndPausedAdsStillRunCallbackOnce() {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager manager = AdManager.getInstance();
        // A filter that returns false refuses the activity, yet the callback must still run.
        manager.init(activity, new AdSettings().setInterstitialFilter(a -> false));
        AtomicInteger calls = new AtomicInteger();
        manager.showInterstitial("ADMOB_INTERSTITIAL_MAIN", new MainInterstitial(activity).withCallback(calls::incrementAndGet));
        // Re-initialises with an accepting filter, then pauses ads before the exit request is
        // shown.
        manager.init(activity, new AdSettings().setInterstitialFilter(a -> true));
        manager.setAdsPaused(true);
        manager.showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitInterstitial(activity).withCallback(calls::incrementAndGet));
        manager.setAdsPaused(false);
        // After unpausing and idling, each request has counted once, for a total of 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.get());
    }
}
