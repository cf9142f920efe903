package com.prisario.adv;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.prisario.adv.request.InterstitialRequest;

import ad.agent.AdAgent;
import ad.agent.AdListener;
import app.ad.AdmobAdPool;

/**
 * The app's ad entry point: preloads ad groups through AdmobAdPool and shows interstitials.
 * Every interstitial request ends with its callback, whether an ad was shown or not.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final AdmobAdPool pool = new AdmobAdPool();
    private AdSettings settings;
    private boolean adsPaused;
    private String[] loadedGroups = new String[0];

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdsPaused() {
        return adsPaused;
    }

    public void setAdsPaused(boolean paused) {
        this.adsPaused = paused;
    }

    /** Would start the ad service; its stand-in needs no start. */
    public void prepare(Context context) {
    }

    public void init(Context context, AdSettings settings) {
        this.settings = settings;
    }

    /** Starts loading each group into its first free slot; groups without ids are skipped. */
    public void loadAds(String... groups) {
        loadedGroups = groups;
        for (String group : groups) {
            pool.reloadIfExpired(group);
        }
    }

    public void showDebugInfo() {
        for (String group : loadedGroups) {
            Log.i("AdManager", group + " fresh ad: " + pool.hasFreshAd(group));
        }
    }

    public void showInterstitial(String group, final InterstitialRequest request) {
        Activity activity = request.getActivity();
        if (adsPaused || !request.shouldShow()
                || (settings != null && settings.getInterstitialFilter() != null
                && !settings.getInterstitialFilter().matches(activity))) {
            request.onComplete();
            return;
        }
        AdAgent agent = pool.takeAd(group);
        if (agent == null) {
            request.onComplete();
            return;
        }
        agent.setLoadListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onLoadStateChanged(boolean result) {
            }

            @Override
            public void onAdClosed() {
                request.onComplete();
            }

            @Override
            public void onAdOpened() {
            }
        });
        if (agent.show(activity)) {
            request.onShown();
        } else {
            request.onComplete();
        }
    }
}
