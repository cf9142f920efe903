/*
 * Gates a feature interstitial on three limits: the number of shows in this process, the time
 * since the last show, and the slot's interstitial flag in AdConfig. The count and time are
 * static, so every instance shares them, and a show from any slot delays all the others.
 */
package interstitial;

import android.app.Activity;
import android.os.SystemClock;

import com.prisario.adv.request.InterstitialRequest;

import ads.AdConfig;

/**
 * The interstitial shown before a feature opens: at most maxShows per run, at least the slot's
 * interval apart, and only while the slot's interstitial flag allows it.
 */
public class FeaturesInterstitial extends InterstitialRequest {
    private static int shownCount;
    private static long lastShownTime;

    private final String slotId;
    private final String intervalType;
    private int intervalSeconds;
    private int maxShows = Integer.MAX_VALUE;

    public FeaturesInterstitial(Activity activity, String slotId, String intervalType) {
        super(activity);
        this.slotId = slotId;
        this.intervalType = intervalType;
    }

    public FeaturesInterstitial setIntervalSeconds(int seconds) {
        this.intervalSeconds = seconds;
        return this;
    }

    public FeaturesInterstitial setMaxShows(int maxShows) {
        this.maxShows = maxShows;
        return this;
    }

    @Override
    public boolean shouldShow() {
        if (!super.shouldShow() || shownCount >= maxShows || !AdConfig.isInterstitialEnabled(slotId, true)) {
            return false;
        }
        // Seconds become milliseconds, so an interval of 30 gives 30000, compared against
        // elapsedRealtime; a lastShownTime of 0 means nothing has been shown yet this run.
        long interval = AdConfig.getInterval(slotId, intervalType, intervalSeconds) * 1000L;
        return lastShownTime == 0 || SystemClock.elapsedRealtime() - lastShownTime >= interval;
    }

    @Override
    public void onShown() {
        shownCount++;
        lastShownTime = SystemClock.elapsedRealtime();
    }
}
