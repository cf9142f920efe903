package com.prisario.adv.request;

import com.lb.library.AppManager;

import java.util.HashMap;
import java.util.Map;

import photo.selfie.sweet.effect.camera.R;

/**
 * The ad unit ids of each ad group (res/values/ads.xml). A group without ids is not enabled.
 */
public class RequestBuilder {
    private static final Map<String, Integer> GROUP_IDS = new HashMap<>();

    static {
        GROUP_IDS.put("ADMOB_BANNER", R.array.admob_banner);
        GROUP_IDS.put("ADMOB_INTERSTITIAL_MAIN", R.array.admob_interstitial_main);
        GROUP_IDS.put("ADMOB_INTERSTITIAL_FEATURES", R.array.admob_interstitial_features);
        GROUP_IDS.put("ADMOB_INTERSTITIAL_EXIT", R.array.admob_interstitial_exit);
        GROUP_IDS.put("ADMOB_NATIVE", R.array.admob_native);
        GROUP_IDS.put("ADMOB_NATIVE_EXIT", R.array.admob_native_exit);
    }

    private static String[] getAdIds(String group) {
        Integer res = GROUP_IDS.get(group);
        if (res == null || AppManager.getInstance().getApplication() == null) {
            return new String[0];
        }
        return AppManager.getInstance().getApplication().getResources().getStringArray(res);
    }

    public static int getAdIdCount(String group) {
        return getAdIds(group).length;
    }

    public static boolean isEnabled(String group) {
        return getAdIdCount(group) > 0;
    }

    /** The unit id at position index of the group, or null when there is none. */
    public static String getAdId(String group, int index) {
        String[] ids = getAdIds(group);
        return index < 0 || index >= ids.length ? null : ids[index];
    }
}
