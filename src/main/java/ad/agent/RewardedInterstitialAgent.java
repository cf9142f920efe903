/*
 * Loads and shows a Google rewarded interstitial ad and records whether its reward was granted.
 * loadAd keeps the loaded ad and reports success or failure to the inherited adListener. showAd
 * installs full-screen callbacks, then shows the ad on an Activity along with a reward listener.
 * rewardState goes from 0 to 1 when the ad appears and to 2 when the reward is granted, and
 * destroyAd detaches the callback and drops the ad.
 */
package ad.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.lb.library.DebugConfig;

import ads.AdConfig;

/**
 * 插屏奖励广告代理类
 */
public class RewardedInterstitialAgent extends RewardBaseAgent {
    // 加载的请求
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * The value is 0 before any show, 1 while the ad has been displayed without a reward, and 2
     * after the reward; isRewardEarned accepts only 2.
     */
    private int rewardState;

    protected RewardedInterstitialAgent(Context context, String adUnitId, String groupName, int priority, int index) {
        super(context, adUnitId, groupName, priority, index);
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    public boolean isRewardEarned() {
        // For example, a user who watches and then skips before the reward leaves the state at 1,
        // so this returns false.
        return rewardState == 2;
    }

    @Override
    protected void loadAd(String unitId) {
        // The callback runs later; until onAdLoaded stores the ad, showAd finds the field null and
        // returns false.
        RewardedInterstitialAd.load(getContext(),
                unitId, AdConfig.createAdRequest(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        super.onAdLoaded(ad);
                        rewardedInterstitialAd = ad;
                        adListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        super.onAdFailedToLoad(e);
                        adListener.onAdFailedToLoad(e);
                    }
                });
        if (DebugConfig.DEBUG) {
            Log.v("RewardAdAgent", "loadAdByOrder:" + toString());
        }
    }

    @Override
    protected void destroyAd() {
        if (rewardedInterstitialAd != null) {
            // With the callback removed, dismissal or show events from the dropped ad no longer
            // reach adListener.
            rewardedInterstitialAd.setFullScreenContentCallback(null);
            rewardedInterstitialAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (DebugConfig.DEBUG) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        // Without both a loaded ad and an Activity, nothing is installed or shown and the method
        // returns false.
        if (rewardedInterstitialAd != null && activity != null) {
            if (DebugConfig.DEBUG) {
                Log.e("RewardAdAgent", "showAd:2222");
            }
            // The callback is attached before show so that the open event raised during show is
            // delivered.
            rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError e) {
                    super.onAdFailedToShowFullScreenContent(e);
                    // A show failure ends the same way as a dismissal, as a close with no
                    // preceding open, and rewardState is not changed.
                    adListener.onAdClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // rewardState is updated before the listener is notified, so onAdOpened
                    // handlers already see 1.
                    rewardState = 1;
                    adListener.onAdOpened();
                }
            });
            // The reward arrives on this listener, not on the full-screen callback; it sets
            // rewardState to 2 and calls no listener.
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem item) {
                    if (DebugConfig.DEBUG) {
                        Log.e("RewardAdAgent", "onUserEarnedReward:");
                    }
                    rewardState = 2;
                }
            });
            return true;
        }
        return false;
    }

}
