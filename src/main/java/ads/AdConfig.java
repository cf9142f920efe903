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

/**
 * Static accessors over the single "preference_advertisement" store. Every key read here is
 * written either by a setter below or by applyConfig.
 */
public class AdConfig {
    private static int maxClickCache = -1;
    private static volatile PreferenceStore prefs;


    public static boolean isAdRateEnabled() {
        return getPrefs().getBoolean("preference_key_adv_rate", true);
    }

    public static int getAppOpenCount() {
        return getPrefs().getInt("app_open_count", 0);
    }

    /**
     * Returns z only when no "banner_"+str key exists. Otherwise the result is true only if i is
     * among the stored numbers. Example: "1,3" gives true for i=3 and false for i=2. A stored null
     * string gives false.
     */
    public static boolean isBannerShown(String str, int i, boolean z) {
        boolean z2;
        String str2 = "banner_" + str;
        PreferenceStore prefs2 = getPrefs();
        boolean z3 = false;
        if (!prefs2.contains(str2)) {
            return z;
        }
        String g = prefs2.getString(str2, null);
        if (g != null) {
            // The stored value lists the allowed numbers, separated by any non-digit characters
            String[] split = g.split("\\D+");
            int i2 = 0;
            while (true) {
                if (i2 >= split.length) {
                    z2 = false;
                    break;
                }
                // Entries that fail to parse become -1, so an i of -1 matches them.
                if (i == ObjectEqualsUtil.parseInt(split[i2], -1)) {
                    z2 = true;
                    break;
                }
                i2++;
            }
            if (z2) {
                z3 = true;
            }
        }
        return z3;
    }

    public static int getInterval(String str, String str2, int i) {
        return getPrefs().getInt("interval_" + str + str2, i);
    }

    /**
     * The value is read once and cached, with -1 meaning not loaded. A stored value of -1 is
     * therefore re-read on every call. applyConfig clears the cache.
     */
    public static int getMaxClickCount() {
        if (maxClickCache == -1) {
            maxClickCache = getPrefs().getInt("max_click_count", 3);
        }
        return maxClickCache;
    }

    public static int getReopenDialogInterval() {
        return getPrefs().getInt("reopen_dialog_interval", 40000);
    }

    /**
     * Lazily creates the store once per process, with a second null check under the class lock.
     * Three rate-dialog keys are removed at that moment.
     */
    private static PreferenceStore getPrefs() {
        if (prefs == null) {
            synchronized (AdConfig.class) {
                if (prefs == null) {
                    PreferenceStore aVar = new PreferenceStore("preference_advertisement");
                    aVar.remove("preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                    prefs = aVar;
                }
            }
        }
        return prefs;
    }

    public static boolean isFirstStart() {
        return getPrefs().getBoolean("preference_key_adv_first_start", true);
    }

    /**
     * A missing or negative flags value falls back to z. Otherwise the result is whether flag 1 is
     * set in the stored value.
     */
    public static boolean isInterstitialEnabled(String str, boolean z) {
        int d = getPrefs().getInt("interstitial_" + str + "flags", -1);
        return d >= 0 ? FlagUtil.hasFlag(d, 1) : z;
    }

    public static void setAppOpenCount(int i) {
        getPrefs().putInt("app_open_count", i);
    }

    public static void setAdRateEnabled(boolean z) {
        getPrefs().putBoolean("preference_key_adv_rate", z);
    }

    public static void setFirstStart(boolean z) {
        getPrefs().putBoolean("preference_key_adv_first_start", z);
    }

    /**
     * Keys must match the getters exactly: "interval_"+id+"main" or "extra" for getInterval,
     * "interstitial_"+id+"flags", and "banner_"+id.
     */
    public static void applyConfig(AdConfigData adConfigData) {
        List<AdSlotConfig> slots = adConfigData.getSlots();
        final HashMap hashMap = new HashMap();
        for (AdSlotConfig adSlotConfig : slots) {
            hashMap.put("interval_" + adSlotConfig.getId() + "main", Integer.valueOf(adSlotConfig.getMainInterval()));
            hashMap.put("interval_" + adSlotConfig.getId() + "extra", Integer.valueOf(adSlotConfig.getExtraInterval()));
            hashMap.put("interstitial_" + adSlotConfig.getId() + "flags", Integer.valueOf(adSlotConfig.getFlags()));
            hashMap.put("banner_" + adSlotConfig.getId(), adSlotConfig.getBanner());
        }
        hashMap.put("gift_dialog_show_style", Integer.valueOf(adConfigData.getGiftDialogStyle()));
        // A negative count is not written, so the previously stored value stays.
        if (adConfigData.getGiftDialogIntervalCount() >= 0) {
            hashMap.put("gift_dialog_interval_count", Integer.valueOf(adConfigData.getGiftDialogIntervalCount()));
        }
        hashMap.put("reopen_dialog_interval", Integer.valueOf(adConfigData.getReopenDialogInterval()));
        hashMap.put("max_click_count", Integer.valueOf(adConfigData.getMaxClickCount()));
        getPrefs().putValues(hashMap);
        // Reset after writing so the next getMaxClickCount reads the new value.
        maxClickCache = -1;
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void recordInterstitialShown() {
        getPrefs().putLong("interstitial_shown_time", System.currentTimeMillis());
    }

    /** Ads are hidden while paused for a third-party call (AdHelper.onExternalIntent). */
    public static boolean isHidden() {
        return AdManager.getInstance().isAdsPaused();
    }
}
