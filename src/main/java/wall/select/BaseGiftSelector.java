/*
 * Base for the gift selectors. It provides selectGifts, which builds an ordered candidate list of
 * visible, valid gifts, with the gift at startIndex placed first and the list capped at a limit.
 */
package wall.select;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.GiftValidator;
import com.lb.library.ListUtil;
import selection.Selector;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGiftSelector<T> implements Selector<T> {

    /**
     * 按照条件筛选礼品
     *
     * @return 筛选后礼品列表
     */
    protected List<GiftEntity> selectGifts(List<GiftEntity> gifts, int startIndex, int limit) {
        // A negative limit is replaced by 1000.
        if (limit < 0) {
            limit = 1000;
        }
        List<GiftEntity> result = new ArrayList<>();
        // The gift at list index startIndex goes first if it is visible and valid; when startIndex
        // is out of range, this step is skipped.
        if (!ListUtil.isOutOfBounds(gifts, startIndex)) {
            GiftEntity start = gifts.get(startIndex);
            if (!start.isHidden() && GiftValidator.isValid(start)) {
                result.add(start);
                if (result.size() >= limit) {
                    return result;
                }
            }
        }

        for (GiftEntity gift : gifts) {
            // Here the start gift is recognised by its position field, not by its list index.
            if (gift.getPosition() == startIndex) {
                continue;
            }
            if (gift.isHidden() || !GiftValidator.isValid(gift)) {
                continue;
            }
            result.add(gift);
            // The size check runs after each add, so a limit of 0 still returns one gift whenever
            // any gift is eligible.
            if (result.size() >= limit) {
                break;
            }
        }
        return result;
    }

}
