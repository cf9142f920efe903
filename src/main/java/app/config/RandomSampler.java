/*
 * Draws distinct random elements from the front part of a list.
 */
package app.config;

import com.lb.library.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomSampler {

    public static <T> List<T> pickRandom(List<T> list, int target, int maxRange) {
        int size = CollectionUtil.size(list);
        // Returns null, not a partial result, when target is not positive or exceeds the list size
        // or maxRange, or when the list is empty.
        if (target <= 0 || size == 0 || target > size || target > maxRange) {
            return null;
        }
        Random random = new Random();
        int bound = maxRange > size ? size : maxRange;
        List<T> result = new ArrayList<>(target);
        // Only the first min(maxRange, size) elements are candidates. For example size 10,
        // maxRange 5 and target 3 draws 3 of elements 0..4, and removing each pick from the copy
        // prevents repeats.
        List copy = CollectionUtil.copyRange(list, null, 0, bound);
        for (int i = 0; i < target; i++) {
            result.add((T) copy.remove(random.nextInt(copy.size())));
        }
        return result;
    }

}
