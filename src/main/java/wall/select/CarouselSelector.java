/*
 * Rotates a carousel through eligible gifts, one per call to select, and remembers the shown gift
 * in currentEntity so later calls can keep it or advance past it. Its own selectGifts also
 * requires gifts to be available, can admit gifts that fail validation, and can filter titles by a
 * keyword pattern. The pendingReset flag links successive calls. When the start gift is selectable
 * but unavailable, the next call that finds it available clears currentEntity, so the rotation
 * restarts from the front. select returns the chosen gift together with whether it differs from
 * the previous one.
 */
package wall.select;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftValidator;
import com.lb.library.ListUtil;
import com.lb.library.ObjectEqualsUtil;
import app.gift.GiftPrefs;

import java.util.ArrayList;
import java.util.List;

public class CarouselSelector extends BaseGiftSelector<CarouselSelector.SelectionResult> {
    /**
     * When non-null, the limit becomes 1000 and the collected titles go through KeywordFilter.
     */
    private final String keyword;
    /**
     * When true, visible gifts are selectable even if GiftValidator rejects them.
     */
    private final boolean allowAll;
    private GiftEntity currentEntity;
    /**
     * Set while the start gift is selectable but unavailable, and consumed the next time it is
     * available again.
     */
    private boolean pendingReset;
    private boolean keepCurrent;

    public CarouselSelector(String keyword, boolean allowAll) {
        this.keyword = keyword;
        this.allowAll = allowAll;
    }

    private boolean isSelectable(GiftEntity gift) {
        if (gift.isHidden()) return false;
        return allowAll || GiftValidator.isValid(gift);
    }

    @Override
    protected List<GiftEntity> selectGifts(List<GiftEntity> gifts, int startIndex, int limit) {
        // With a keyword, the stored limit is replaced by 1000, as is any negative limit.
        if (keyword != null || limit < 0) {
            limit = 1000;
        }
        List<GiftEntity> result = new ArrayList<>();
        if (!ListUtil.isOutOfBounds(gifts, startIndex)) {
            GiftEntity start = gifts.get(startIndex);
            if (isSelectable(start)) {
                // Unlike the base version, the start gift must also be available, and it is added
                // without a limit check.
                if (start.isAvailable()) {
                    result.add(start);
                    if (pendingReset) {
                        pendingReset = false;
                        currentEntity = null;
                    }
                } else {
                    pendingReset = true;
                }
            }
        }

        for (GiftEntity gift : gifts) {
            if (gift.getPosition() != startIndex && isSelectable(gift) && gift.isAvailable()) {
                result.add(gift);
                if (result.size() >= limit) {
                    return result;
                }
            }
        }

        if (keyword != null && !result.isEmpty()) {
            ListUtil.filter(result, new KeywordFilter(keyword));
        }

        return result;
    }

    @Override
    public SelectionResult select(List<GiftEntity> gifts) {
        // When keepCurrent is false, a current gift that is still selectable and still in gifts is
        // returned again with changed false. Setting keepCurrent to true skips this and forces the
        // rotation step.
        if (!keepCurrent && currentEntity != null && isSelectable(currentEntity) && gifts.contains(currentEntity)) {
            return new SelectionResult(currentEntity, false);
        }

        GiftEntity nextEntity = null;
        int showCount = GiftPrefs.getShowCount("carousel");
        if (showCount != 0) {
            int startIndex = GiftPrefs.getStartIndex("carousel");
            int showLimit = GiftPrefs.getShowLimit("carousel");
            List<GiftEntity> results = selectGifts(gifts, startIndex, showLimit);
            if (!results.isEmpty()) {
                // Advances one place past the current gift and wraps at the end. With three
                // results and the current gift at index 2, the next index is 3 % 3 = 0. If the
                // current gift is not among the results, indexOf gives -1 and the next index is 0.
                int nextIndex = currentEntity != null ? (results.indexOf(currentEntity) + 1) % results.size() : 0;
                nextEntity = results.get(nextIndex);
            }
        }

        // The new pick is compared with the previous currentEntity before it is overwritten; a
        // show count of 0 or an empty list makes the pick null.
        boolean changed = !ObjectEqualsUtil.equals(nextEntity, currentEntity);
        currentEntity = nextEntity;
        return new SelectionResult(nextEntity, changed);
    }

    public GiftEntity getCurrentEntity() {
        return currentEntity;
    }

    public void clearCurrent() {
        currentEntity = null;
    }

    public void setKeepCurrent(boolean keepCurrent) {
        this.keepCurrent = keepCurrent;
    }

    /**
     * Treats % at either end of the keyword as a wildcard. %abc matches titles ending in abc, abc%
     * matches titles starting with abc, %abc% matches titles containing abc, and a plain keyword
     * matches only an equal title.
     */
    private static class KeywordFilter implements ListUtil.Filter<GiftEntity> {
        private static final int MATCH_ALL = 3;
        private static final int MATCH_EXACT = 0;
        private static final int MATCH_PREFIX = 1;
        private static final int MATCH_SUFFIX = 2;

        private final String pattern;
        private final int matchMode;

        public KeywordFilter(String keyword) {
            boolean prefix = keyword.startsWith("%");
            boolean suffix = keyword.endsWith("%");

            String text = keyword;
            int mode;
            // A lone % counts as both prefix and suffix but has length 1, so it falls to the next
            // branch with an empty pattern, and every non-null title ends with that.
            if (prefix && suffix && keyword.length() > 1) {
                mode = MATCH_ALL;
                text = keyword.substring(1, keyword.length() - 1);
            } else if (prefix) {
                mode = MATCH_SUFFIX;
                text = keyword.substring(1);
            } else if (suffix) {
                mode = MATCH_PREFIX;
                text = keyword.substring(0, keyword.length() - 1);
            } else {
                mode = MATCH_EXACT;
            }

            this.pattern = text;
            this.matchMode = mode;
        }

        @Override
        public boolean accept(GiftEntity gift) {
            // accept returns false for titles that match the pattern and true for all others; a
            // gift with no title is always accepted.
            if (gift.getTitle() == null) {
                return true;
            }

            switch (matchMode) {
                case MATCH_EXACT:
                    return !gift.getTitle().equals(pattern);
                case MATCH_PREFIX:
                    return !gift.getTitle().startsWith(pattern);
                case MATCH_SUFFIX:
                    return !gift.getTitle().endsWith(pattern);
                case MATCH_ALL:
                    return !gift.getTitle().contains(pattern);
                default:
                    return true;
            }
        }
    }

    /**
     * Pairs the chosen gift, which may be null, with the flag computed by select.
     */
    public static class SelectionResult {
        GiftEntity entity;
        boolean changed;

        public SelectionResult(GiftEntity entity, boolean changed) {
            this.entity = entity;
            this.changed = changed;
        }

        public GiftEntity getEntity() {
            return entity;
        }

        public boolean isChanged() {
            return changed;
        }
    }
}
