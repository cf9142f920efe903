/*
 * Picks the one app-wall gift to show as a banner, rotating through eligible gifts by means of a
 * per-gift banner counter. It checks the ad, slot and banner switches, then asks selectGifts for
 * candidates using the banner start index and limit from GiftPrefs. It returns the first candidate
 * whose counter is still within its quota. The counter is changed in memory at once and written to
 * GiftDatabase on the AppDebug executor.
 */
package wall.select;

import adconfig.AdConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import giftdb.GiftDatabase;
import giftdb.GiftPlacement;
import app.gift.GiftPrefs;
import executor.AppDebug;

import java.util.List;

public class BannerSelector extends BaseGiftSelector<GiftEntity> {

    @Override
    public GiftEntity select(List<GiftEntity> gifts) {
        GiftEntity selected = null;
        // When ads or slot 1 are disabled, the block is skipped and null is returned.
        if (AdConfig.isAdsEnabled() && AdConfig.isSlotEnabled(1, true)) {
            if (!AppWallManager.getInstance().getSettings().isBannerEnabled()) {
                return null;
            }
            int showCount = GiftPrefs.getShowCount("banner");
            // A show count of 0 disables banner gifts.
            if (showCount == 0) return null;
            int startIndex = GiftPrefs.getStartIndex("banner");
            int showLimit = GiftPrefs.getShowLimit("banner");
            List<GiftEntity> results = selectGifts(gifts, startIndex, showLimit);
            if (results.isEmpty()) return null;
            for (GiftEntity result : results) {
                // A gift qualifies while its count mod (showCount + 1) is below showCount. With
                // showCount 2, counts 0 and 1 qualify but 2 does not, so each gift is shown twice
                // before the next one gets its turn.
                if (result.getBannerCount() % (showCount + 1) < showCount) {
                    selected = result;
                    break;
                }
            }
            if (selected != null) {
                // The counter is raised in memory before the background write, so the next call
                // sees the new value even if the database update has not run yet.
                selected.setBannerCount(selected.getBannerCount() + 1);
                final GiftEntity updated = selected;
                AppDebug.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        GiftDatabase.getInstance().updateGift(updated, new GiftPlacement("banner"));
                    }
                });
            } else {
                // No candidate has quota left, so every counter is reset, the first candidate
                // starts a new round at 1, and the whole list is persisted. With showCount 2 and
                // gifts A and B both at 2, this returns A, leaving A at 1 and B at 0.
                for (GiftEntity gift : results) {
                    gift.setBannerCount(0);
                }
                selected = results.get(0);
                selected.setBannerCount(1);
                AppDebug.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        GiftDatabase.getInstance().updateGifts(results, new GiftPlacement("banner"));
                    }
                });
            }
        }
        return selected;
    }
}
