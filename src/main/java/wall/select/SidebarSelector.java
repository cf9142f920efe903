/*
 * Picks the gift for the sidebar placement with the same quota rotation, applied to the sidebar
 * counter. It has no ads, slot or ShowChecker gate, only a non-zero show count. The constructor
 * flag decides whether picks advance and persist the counter.
 */
package wall.select;

import com.prisario.appwall.GiftEntity;
import giftdb.GiftDatabase;
import giftdb.GiftPlacement;
import app.gift.GiftPrefs;
import executor.AppDebug;

import java.util.List;

public class SidebarSelector extends BaseGiftSelector<GiftEntity> {
    private boolean trackImpressions;

    public SidebarSelector(boolean trackImpressions) {
        this.trackImpressions = trackImpressions;
    }

    @Override
    public GiftEntity select(List<GiftEntity> gifts) {
        int showCount = GiftPrefs.getShowCount("sidebar");
        // A show count of 0 disables the sidebar gift.
        if (showCount == 0) return null;
        int startIndex = GiftPrefs.getStartIndex("sidebar");
        int showLimit = GiftPrefs.getShowLimit("sidebar");
        List<GiftEntity> results = selectGifts(gifts, startIndex, showLimit);
        if (results.isEmpty()) return null;
        GiftEntity selected = null;
        for (GiftEntity result : results) {
            // With showCount 2, counts 0 and 1 qualify, and at 2 (2 % 3 = 2) the next candidate is
            // tried.
            if (result.getSidebarCount() % (showCount + 1) < showCount) {
                selected = result;
                break;
            }
        }
        if (selected != null) {
            if (trackImpressions) {
                // The counter is raised in memory before the background write, so the next call
                // already sees the new count.
                selected.setSidebarCount(selected.getSidebarCount() + 1);
                final GiftEntity updated = selected;
                AppDebug.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        GiftDatabase.getInstance().updateGift(updated, new GiftPlacement("sidebar"));
                    }
                });
            }
        } else {
            // If no candidate qualifies, all counters are zeroed and persisted together, and the
            // first candidate is returned.
            for (GiftEntity gift : results) {
                gift.setSidebarCount(0);
            }
            selected = results.get(0);
            if (trackImpressions) {
                selected.setSidebarCount(1);
            }
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GiftDatabase.getInstance().updateGifts(results, new GiftPlacement("sidebar"));
                }
            });
        }
        return selected;
    }

}
