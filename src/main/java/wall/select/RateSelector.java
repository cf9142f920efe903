/*
 * Picks the gift for the rate placement with the same quota rotation, applied to the rate counter.
 * It is gated only by the global ads switch, a non-zero rate show count and ShowChecker.canShow();
 * there is no slot or app wall setting check. The constructor flag decides whether a pick raises
 * and persists the counter, while a round reset is persisted in either case on the AppDebug
 * executor.
 */
package wall.select;

import adconfig.AdConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.ShowChecker;
import giftdb.GiftDatabase;
import giftdb.GiftPlacement;
import app.gift.GiftPrefs;
import executor.AppDebug;

import java.util.List;

public class RateSelector extends BaseGiftSelector<GiftEntity> {
    private final boolean trackImpressions;

    public RateSelector(boolean trackImpressions) {
        this.trackImpressions = trackImpressions;
    }

    @Override
    public GiftEntity select(List<GiftEntity> gifts) {
        if (!AdConfig.isAdsEnabled()) return null;
        int showCount = GiftPrefs.getShowCount("rate");
        if (showCount == 0 || !ShowChecker.canShow()) return null;
        int startIndex = GiftPrefs.getStartIndex("rate");
        int showLimit = GiftPrefs.getShowLimit("rate");
        List<GiftEntity> results = selectGifts(gifts, startIndex, showLimit);
        if (results.isEmpty()) return null;
        GiftEntity selected = null;
        for (GiftEntity result : results) {
            // With showCount 1, a gift qualifies only at even counts: 0 % 2 = 0 qualifies and 1 %
            // 2 = 1 does not, so each gift is shown once per round.
            if (result.getRateCount() % (showCount + 1) < showCount) {
                selected = result;
                break;
            }
        }
        if (selected != null) {
            if (trackImpressions) {
                // The counter is updated in memory before the asynchronous database write, so a
                // quick second call already sees it.
                selected.setRateCount(selected.getRateCount() + 1);
                final GiftEntity updated = selected;
                AppDebug.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        GiftDatabase.getInstance().updateGift(updated, new GiftPlacement("rate"));
                    }
                });
            }
        } else {
            // Round reset: every candidate returns to 0, and the returned first candidate starts
            // at 1 only when tracking.
            for (GiftEntity gift : results) {
                gift.setRateCount(0);
            }
            selected = results.get(0);
            if (trackImpressions) {
                selected.setRateCount(1);
            }
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GiftDatabase.getInstance().updateGifts(results, new GiftPlacement("rate"));
                }
            });
        }
        return selected;
    }
}
