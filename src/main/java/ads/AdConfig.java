/*
 * Static accessors over one lazily created preference store, "preference_advertisement", that
 * holds the ad settings. applyConfig writes the per-slot intervals, interstitial flags and banner
 * lists, plus the dialog and click settings, in a single putValues call. The getters read the same
 * keys back and fall back to their defaults until such a write happens. Per-slot keys join a
 * prefix, the slot id and an optional suffix, so a reader must use the same suffix that
 * applyConfig uses. The max click count is cached in a static field, and applyConfig clears that
 * cache.
 */
package ads;

import adslot.AdSlotConfig;

import com.google.android.gms.ads.AdRequest;
import com.prisario.adv.AdManager;

import com.lb.library.ObjectEqualsUtil;
import com.lb.library.FlagUtil;

import adconfig.AdConfigData;

import java.util.HashMap;
import java.util.List;

import preference.PreferenceStore;

public class AdConfig {
    /**
     * -1 means not loaded yet. applyConfig sets it back to -1 so that the next getMaxClickCount
     * call rereads the stored value.
     */
    private static int maxClickCache = -1;
    /**
     * volatile lets the unsynchronized first null check in getPrefs see a fully set-up store
     * published by another thread.
     */
    private static volatile PreferenceStore prefs;


    public static boolean isAdRateEnabled() {
        return getPrefs().getBoolean("preference_key_adv_rate", true);
    }

    public static int getAppOpenCount() {
        return getPrefs().getInt("app_open_count", 0);
    }

    /**
     * Returns defaultValue only when no "banner_"+slotId key exists. Otherwise the result is true
     * only if number is among the stored numbers. Example: "1,3" gives true for number=3 and false
     * for number=2. A stored null string gives false.
     */
    public static boolean isBannerShown(String slotId, int number, boolean defaultValue) {
        boolean found;
        String key = "banner_" + slotId;
        PreferenceStore store = getPrefs();
        boolean shown = false;
        if (!store.contains(key)) {
            return defaultValue;
        }
        String stored = store.getString(key, null);
        if (stored != null) {
            // The stored value lists the allowed numbers, separated by any non-digit characters
            String[] split = stored.split("\\D+");
            int index = 0;
            while (true) {
                if (index >= split.length) {
                    found = false;
                    break;
                }
                // Entries that fail to parse become -1, so a number of -1 matches them.
                if (number == ObjectEqualsUtil.parseInt(split[index], -1)) {
                    found = true;
                    break;
                }
                index++;
            }
            if (found) {
                shown = true;
            }
        }
        return shown;
    }

    /**
     * applyConfig writes the types "main" and "extra". For example, slot "home" with type "main"
     * reads the key "interval_homemain".
     */
    public static int getInterval(String slotId, String intervalType, int defaultValue) {
        return getPrefs().getInt("interval_" + slotId + intervalType, defaultValue);
    }

    public static int getMaxClickCount() {
        // The cache is filled on the first call, so later calls skip the store until applyConfig
        // clears it.
        if (maxClickCache == -1) {
            maxClickCache = getPrefs().getInt("max_click_count", 3);
        }
        return maxClickCache;
    }

    public static int getReopenDialogInterval() {
        // Returns 40000 until applyConfig has stored a value.
        return getPrefs().getInt("reopen_dialog_interval", 40000);
    }

    /**
     * Double-checked locking creates the store once per process. The class lock makes racing first
     * callers share one instance.
     */
    private static PreferenceStore getPrefs() {
        if (prefs == null) {
            synchronized (AdConfig.class) {
                if (prefs == null) {
                    PreferenceStore store = new PreferenceStore("preference_advertisement");
                    // These three rate-dialog keys are removed before the store is published, so
                    // no caller sees them through this class.
                    store.remove("preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                    prefs = store;
                }
            }
        }
        return prefs;
    }

    public static boolean isFirstStart() {
        return getPrefs().getBoolean("preference_key_adv_first_start", true);
    }

    /**
     * A missing or negative flags value falls back to defaultValue. Otherwise the result is whether
     * flag 1 is set in the stored value.
     */
    public static boolean isInterstitialEnabled(String slotId, boolean defaultValue) {
        // -1 marks a missing key, since applyConfig stores the slot flags under this same key.
        int flags = getPrefs().getInt("interstitial_" + slotId + "flags", -1);
        return flags >= 0 ? FlagUtil.hasFlag(flags, 1) : defaultValue;
    }

    public static void setAppOpenCount(int count) {
        getPrefs().putInt("app_open_count", count);
    }

    public static void setAdRateEnabled(boolean enabled) {
        getPrefs().putBoolean("preference_key_adv_rate", enabled);
    }

    public static void setFirstStart(boolean firstStart) {
        getPrefs().putBoolean("preference_key_adv_first_start", firstStart);
    }

    public static void applyConfig(AdConfigData adConfigData) {
        List<AdSlotConfig> slots = adConfigData.getSlots();
        // Slots with the same id write the same keys, so the last such slot in the list wins.
        final HashMap hashMap = new HashMap();
        for (AdSlotConfig adSlotConfig : slots) {
            hashMap.put("interval_" + adSlotConfig.getId() + "main", adSlotConfig.getMainInterval());
            hashMap.put("interval_" + adSlotConfig.getId() + "extra", adSlotConfig.getExtraInterval());
            hashMap.put("interstitial_" + adSlotConfig.getId() + "flags", adSlotConfig.getFlags());
            hashMap.put("banner_" + adSlotConfig.getId(), adSlotConfig.getBanner());
        }
        hashMap.put("gift_dialog_show_style", adConfigData.getGiftDialogStyle());
        // A negative count is not written, so any earlier stored count stays.
        if (adConfigData.getGiftDialogIntervalCount() >= 0) {
            hashMap.put("gift_dialog_interval_count", adConfigData.getGiftDialogIntervalCount());
        }
        hashMap.put("reopen_dialog_interval", adConfigData.getReopenDialogInterval());
        hashMap.put("max_click_count", adConfigData.getMaxClickCount());
        // All values go to the store in one call, after every key has been collected.
        getPrefs().putValues(hashMap);
        // Must come after the write; otherwise getMaxClickCount could re-cache the old stored
        // count.
        maxClickCache = -1;
    }

    public static AdRequest createAdRequest() {
        // Plain request with no extra options set.
        return new AdRequest.Builder().build();
    }

    public static void recordInterstitialShown() {
        // Stores wall-clock milliseconds of the latest interstitial display.
        getPrefs().putLong("interstitial_shown_time", System.currentTimeMillis());
    }

    /** Ads are hidden while paused for a third-party call (AdHelper.onExternalIntent). */
    public static boolean isHidden() {
        return AdManager.getInstance().isAdsPaused();
    }
}
