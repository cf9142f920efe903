/*
 * Wraps a Google Mobile Ads interstitial in the agent contract. loadAd requests an ad and keeps it
 * in interstitialAd once the load callback succeeds. showAd attaches a full-screen callback and
 * displays the ad on an Activity, and destroyAd detaches that callback and drops the reference.
 * Load success or failure and the later open and close events all go to the inherited adListener.
 */
package ad.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lb.library.DebugConfig;

import ads.AdConfig;

/**
 * 全屏广告代理类
 */
public class InterstitialAgent extends AdAgent {
    // 加载的请求
    private InterstitialAd interstitialAd;

    protected InterstitialAgent(Context context, String adUnitId, String groupName, int priority, int index) {
        super(context, adUnitId, groupName, priority, index);
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    protected void loadAd(String unitId) {
        // The load is asynchronous, so interstitialAd stays null until onAdLoaded runs, and a
        // showAd call before then returns false.
        InterstitialAd.load(getContext(), unitId, AdConfig.createAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                super.onAdFailedToLoad(e);
                adListener.onAdFailedToLoad(e);
            }
        });
        if (DebugConfig.DEBUG) {
            Log.v("InterstitalAdAgent", "loadAdByOrder:" + toString());
        }
    }

    @Override
    protected void destroyAd() {
        if (interstitialAd != null) {
            // Clearing the callback stops later full-screen events from this ad being forwarded to
            // adListener after the agent is destroyed.
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        // A loaded ad and an Activity are both required; without either, nothing is shown or
        // recorded and false is returned.
        if (interstitialAd != null && activity != null) {
            // The callback is set before show so that the open event raised by show is not missed.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError e) {
                    super.onAdFailedToShowFullScreenContent(e);
                    // A failed show is reported as a close, so the listener gets the same ending
                    // as a dismissal and receives no open.
                    adListener.onAdClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    adListener.onAdOpened();
                }
            });
            interstitialAd.show(activity);
            // This runs as soon as show is requested, before onAdShowedFullScreenContent confirms
            // it, so a show that then fails is still recorded.
            AdConfig.recordInterstitialShown();
            return true;
        }
        return false;
    }

}
