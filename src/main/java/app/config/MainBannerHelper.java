/*
 * Chooses which top-banner drawable each nextBannerResId call returns and maps a tapped banner to
 * a camera mode. The rotation is a position plus a permutation of banner indices, stored as a
 * string in CameraPreferences. nextBannerResId parses it, advances or rebuilds it, writes it back,
 * then indexes the drawable array with it. The tall or short drawable set is fixed per instance
 * from the screen aspect ratio. Both sets hold eight entries, so a saved order fits either set.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.App;
import com.lb.library.LogUtil;

import app.util.ResultPair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import photo.selfie.sweet.effect.camera.R;

/**
 * Picks the top banner from a rotation that is saved in preferences. Each call to nextBannerResId
 * moves one step and saves the new state.
 */
public class MainBannerHelper {
    /**
     * Drawables in display-index order; entries of the saved order are indices into this array.
     */
    private final int[] bannerResIds;

    private final boolean shortBanner;

    public MainBannerHelper() {
        // A height-to-width ratio below 1.8 selects the short set. For example 1920x1080 is 1.78,
        // so it gets the short set, while 2340x1080 is 2.17, so it gets the tall one.
        shortBanner = App.screenHeight / (float) App.screenWidth < 1.8f;
        bannerResIds = shortBanner
                ? new int[]{R.drawable.main_top_banner_short0, R.drawable.main_top_banner_short1, R.drawable.main_top_banner_short2, R.drawable.main_top_banner_short3,
                R.drawable.main_top_banner_short4, R.drawable.main_top_banner_short5, R.drawable.main_top_banner_short6, R.drawable.main_top_banner_short7}
                : new int[]{R.drawable.main_top_banner_0, R.drawable.main_top_banner_1, R.drawable.main_top_banner_2, R.drawable.main_top_banner_3,
                R.drawable.main_top_banner_4, R.drawable.main_top_banner_5, R.drawable.main_top_banner_6, R.drawable.main_top_banner_7};
    }

    // Saved form: "<current position>-<order0>,<order1>,..."
    private ResultPair<Integer, List<Integer>> parseSavedOrder(String saved) {
        if (TextUtils.isEmpty(saved))
            return null;
        // Negative numbers never reach parseInt, because their '-' makes split("-") yield more
        // than two parts and the method returns null.
        String[] splits = saved.split("-");
        if (splits.length != 2)
            return null;
        String[] codes = splits[1].split(",");
        // A saved order of a different length is rejected, and the caller then builds a fresh one.
        if (codes.length != bannerResIds.length)
            return null;
        // The values are not range-checked here. nextBannerResId reduces them with modulo.
        try {
            List<Integer> list = new ArrayList<>(bannerResIds.length);
            for (String code : codes) {
                list.add(Integer.parseInt(code));
            }
            return new ResultPair<>(Integer.parseInt(splits[0]), list);
        } catch (Exception e) {
            LogUtil.error("MainBannerHelper", e);
        }
        return null;
    }

    private ResultPair<Integer, List<Integer>> createDefaultOrder() {
        List<Integer> list = new ArrayList<>(bannerResIds.length);
        for (int i = 0; i < bannerResIds.length; i++) {
            list.add(i);
        }
        // Only the entries after the first are shuffled, so the first call with missing or
        // unreadable state always shows banner 0.
        Collections.shuffle(list.subList(1, list.size()));
        return new ResultPair<>(0, list);
    }

    /**
     * Writes the same "position-a,b,c" form that parseSavedOrder reads. For example position 3
     * gives "3-0,5,2,7,1,4,6,3".
     */
    private void saveOrder(ResultPair<Integer, List<Integer>> resultPair) {
        StringBuilder builder = new StringBuilder();
        builder.append(resultPair.getFirst()).append("-");
        List<Integer> list = resultPair.getSecond();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i < list.size() - 1) {
                builder.append(',');
            }
        }
        CameraPreferences.getInstance().setMainBanner(builder.toString());
    }

    /**
     * Every call consumes one position and persists it before returning, even if the caller never
     * shows the result.
     */
    public int nextBannerResId() {
        ResultPair<Integer, List<Integer>> resultPair = parseSavedOrder(CameraPreferences.getInstance().getMainBanner());
        if (resultPair == null) {
            resultPair = createDefaultOrder();
        } else {
            // Positions 0 to 6 simply advance. At position 7 the round is over and the order is
            // rebuilt.
            if (resultPair.getFirst() < bannerResIds.length - 1) {
                resultPair.setFirst(resultPair.getFirst() + 1);
            } else {
                // All banners shown: move two random inner entries to the front and reshuffle the rest
                List<Integer> list = resultPair.getSecond();
                List<Integer> front = new ArrayList<>(list.size());
                Random random = new Random();
                for (int i = 0; i < 2; i++) {
                    if (list.size() > 3) {
                        // nextInt(size - 2) + 1 picks from indices 1 to size - 2, never the first
                        // or last entry. With 8 entries the first pick is from 1..6 and the
                        // second, from the 7 left, is from 1..5. So the last entry, the banner
                        // just shown, cannot open the new round.
                        front.add(list.remove(random.nextInt(list.size() - 2) + 1));
                    }
                }
                // The six that remain, including the old first and last, are shuffled behind the
                // two picked entries.
                Collections.shuffle(list);
                front.addAll(list);
                resultPair.setFirst(0);
                resultPair.setSecond(front);
            }
        }
        saveOrder(resultPair);
        int index = resultPair.getFirst();
        List<Integer> resIds = resultPair.getSecond();
        // The modulo steps keep a saved entry that is too large inside the array. For example an
        // entry of 10 with eight banners selects index 2.
        return bannerResIds[resIds.get(index % resIds.size()) % bannerResIds.length];
    }

    public boolean isShortBanner() {
        return shortBanner;
    }

    /**
     * The view tag must be a non-null Integer drawable id, or the cast throws. Ids outside both
     * sets do nothing, and matching tall and short drawables open the same mode.
     */
    public void onClick(View view) {
        int key = (int) view.getTag();
        Context context = view.getContext();
        if (key == R.drawable.main_top_banner_0 || key == R.drawable.main_top_banner_short0) {
            ActivityTuCamera.open(context, ActivityTuCamera.START_FOR_MAKEUP);
        } else if (key == R.drawable.main_top_banner_1 || key == R.drawable.main_top_banner_short1) {
            ActivityTuCamera.open(context, ActivityTuCamera.START_FOR_FILTER);
        } else if (key == R.drawable.main_top_banner_2 || key == R.drawable.main_top_banner_short2) {
            ActivityTuCamera.open(context, ActivityTuCamera.START_FOR_STICKER);
        } else if (key == R.drawable.main_top_banner_3 || key == R.drawable.main_top_banner_short3) {
            ActivityTuCamera.open(context, ActivityTuCamera.START_FOR_ACCESSORY);
        } else if (key == R.drawable.main_top_banner_4 || key == R.drawable.main_top_banner_short4) {
            ActivityTuCamera.open(context, ActivityTuCamera.START_FOR_FILTER);
        } else if (key == R.drawable.main_top_banner_5 || key == R.drawable.main_top_banner_short5) {
            ActivityTuCamera.open(context, ActivityTuCamera.START_FOR_BEAUTY);
        } else if (key == R.drawable.main_top_banner_6 || key == R.drawable.main_top_banner_short6) {
            ActivityTuCamera.open(context, ActivityTuCamera.START_FOR_MAKEUP);
        } else if (key == R.drawable.main_top_banner_7 || key == R.drawable.main_top_banner_short7) {
            ActivityTuCamera.open(context, ActivityTuCamera.START_FOR_RESHAPE);
        }
    }

}
