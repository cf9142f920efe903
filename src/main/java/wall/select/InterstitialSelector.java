/*
 * Picks the gift for an interstitial placement using the banner selector's quota rotation, but
 * with the interstitial counter, slot 2 and the ShowChecker gate. The constructor flag decides
 * whether a normal pick raises the counter; without it, the counters do not advance and the same
 * gift keeps qualifying. Counter changes are written to GiftDatabase on the AppDebug executor.
 */
package wall.select;

import adconfig.AdConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.ShowChecker;
import giftdb.GiftDatabase;
import giftdb.GiftPlacement;
import app.gift.GiftPrefs;
import executor.AppDebug;

import java.util.List;

public class InterstitialSelector extends BaseGiftSelector<GiftEntity> {
    private final boolean trackImpressions;

    public InterstitialSelector(boolean trackImpressions) {
        this.trackImpressions = trackImpressions;
    }

    @Override
    public GiftEntity select(List<GiftEntity> gifts) {
        // Every gate must pass: ads enabled, slot 2 enabled, interstitials enabled in the app wall
        // settings, a non-zero show count and ShowChecker.canShow().
        if (!AdConfig.isAdsEnabled() || !AdConfig.isSlotEnabled(2, true)) {
            return null;
        }
        if (!AppWallManager.getInstance().getSettings().isInterstitialEnabled()) {
            return null;
        }
        int showCount = GiftPrefs.getShowCount("interstitial");
        if (showCount == 0 || !ShowChecker.canShow()) {
            return null;
        }
        int startIndex = GiftPrefs.getStartIndex("interstitial");
        int showLimit = GiftPrefs.getShowLimit("interstitial");
        List<GiftEntity> results = selectGifts(gifts, startIndex, showLimit);
        if (results.isEmpty()) {
            return null;
        }

        GiftEntity selected = null;
        for (GiftEntity result : results) {
            // With showCount 3, counts 0, 1 and 2 qualify, and 3 does not because 3 % 4 = 3.
            if (result.getInterstitialCount() % (showCount + 1) < showCount) {
                selected = result;
                break;
            }
        }

        if (selected != null) {
            if (trackImpressions) {
                // The in-memory counter is raised first, and the database write follows on the
                // executor.
                selected.setInterstitialCount(selected.getInterstitialCount() + 1);
                final GiftEntity updated = selected;
                AppDebug.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        GiftDatabase.getInstance().updateGift(updated, new GiftPlacement("interstitial"));
                    }
                });
            }
        } else {
            // No candidate has quota left, so all counters are reset and persisted even when
            // impressions are not tracked. The first candidate is returned, and its count is set
            // to 1 only when tracking.
            for (GiftEntity gift : results) {
                gift.setInterstitialCount(0);
            }
            selected = results.get(0);
            if (trackImpressions) {
                selected.setInterstitialCount(1);
            }
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GiftDatabase.getInstance().updateGifts(results, new GiftPlacement("interstitial"));
                }
            });
        }

        return selected;
    }
}
