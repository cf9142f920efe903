package com.prisario.adv.request;

import android.app.Activity;

/**
 * One request to show an interstitial. Its callback runs exactly once: when the ad closes, or at
 * once when no ad is shown.
 */
public class InterstitialRequest {
    private final Activity activity;
    private Runnable callback;
    private boolean completed;

    public InterstitialRequest(Activity activity) {
        this.activity = activity;
    }

    public InterstitialRequest withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Whether this request may show an ad now; subclasses add their own limits. */
    public boolean shouldShow() {
        return activity != null && !activity.isFinishing();
    }

    public void onShown() {
    }

    public void onComplete() {
        if (completed) return;
        completed = true;
        if (callback != null) {
            callback.run();
        }
    }
}
