/*
 * Builds the app wall list by keeping, in their original order, the visible gifts whose position
 * is at or after the wall start index from GiftPrefs. It applies no validity check or limit and
 * leaves all counters unchanged.
 */
package wall.select;

import com.prisario.appwall.GiftEntity;
import app.gift.GiftPrefs;

import java.util.ArrayList;
import java.util.List;

public class WallGiftFilter extends BaseGiftSelector<List<GiftEntity>> {

    @Override
    public List<GiftEntity> select(List<GiftEntity> gifts) {
        int startIndex = GiftPrefs.getStartIndex("wall");
        List<GiftEntity> filtered = new ArrayList<>();
        for (GiftEntity gift : gifts) {
            // With a start index of 2, gifts at positions 0 and 1 are dropped, and hidden gifts
            // are dropped at any position.
            if (gift.getPosition() >= startIndex && !gift.isHidden()) {
                filtered.add(gift);
            }
        }
        return filtered;
    }

}
