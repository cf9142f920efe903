/*
 * Loads and shows a Google rewarded ad and tracks whether its reward was granted. loadAd keeps the
 * loaded ad and tells adListener about success or failure. showAd installs full-screen callbacks
 * and shows the ad on an Activity together with a reward listener. rewardState moves from 0 to 1
 * when the ad appears on screen and to 2 when the SDK grants the reward, and isRewardEarned reads
 * that value.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lb.library.DebugConfig;

import ads.AdConfig;

/**
 * 奖励广告代理类
 */
public class RewardedAgent extends RewardBaseAgent {
    // 加载的请求
    private RewardedAd rewardedAd;
    /**
     * The value is 0 before any show, 1 once the ad is on screen, and 2 once the reward is
     * granted; only 2 counts as earned.
     */
    private int rewardState;

    protected RewardedAgent(Context context, String adUnitId, String groupName, int priority, int index) {
        super(context, adUnitId, groupName, priority, index);
    }

    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    public boolean isRewardEarned() {
        // An ad that was opened but closed before the reward leaves rewardState at 1, which reads
        // as not earned.
        return rewardState == 2;
    }

    @Override
    protected void loadAd(String unitId) {
        // The load is asynchronous, so rewardedAd stays null and showAd returns false until
        // onAdLoaded runs.
        RewardedAd.load(getContext(), unitId, AdConfig.createAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                rewardedAd = ad;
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
        if (rewardedAd != null) {
            // Clearing the callback stops later open and close events from this ad from reaching
            // adListener.
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (DebugConfig.DEBUG) {
            Log.e("RewardAdAgent", "showAd:11111");
        }
        // A loaded ad and an Activity are both required; otherwise no callback is installed and
        // false is returned.
        if (rewardedAd != null && activity != null) {
            if (DebugConfig.DEBUG) {
                Log.e("RewardAdAgent", "showAd:2222");
            }
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError e) {
                    super.onAdFailedToShowFullScreenContent(e);
                    // A failed show is reported as a close, and rewardState is left at whatever it
                    // was before.
                    adListener.onAdClosed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // The state is set before adListener is told the ad opened, so the listener
                    // already sees 1.
                    rewardState = 1;
                    adListener.onAdOpened();
                }
            });
            // The reward comes through this separate listener, not through the full-screen
            // callback; it only sets rewardState to 2 and notifies no listener.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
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
