/*
 * Static access to the "appwall_gift" preference store, created on first use by getPrefs. Per-page
 * gift state lives under keys built from a prefix plus the page id: start_index_, show_count_ and
 * show_limit_. saveGiftStates writes those keys and the version in one putAll; restoreGiftStates
 * reads them back into existing state objects. saveConfig stores the two intervals from ad config
 * data and the current time as lastTime.
 */
package app.gift;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ads.AdConfig;

import model.AdConfigData;
import model.GiftPageState;

import preference.PreferenceStore;

public class GiftPrefs {
    public static PreferenceStore prefs;

    /**
     * Updates each GiftPageState in the map in place; a key missing from the store keeps the
     * state's current value, since that value is passed as the default.
     */
    public static void restoreGiftStates(Map<String, GiftPageState> stateMap) {
        Iterator<Map.Entry<String, GiftPageState>> iterator = stateMap.entrySet().iterator();
        Map.Entry<String, GiftPageState> entry;
        GiftPageState state;
        while (iterator.hasNext()) {
            entry = iterator.next();
            state = entry.getValue();
            state.setStartIndex(getPrefs().getInt("start_index_" + entry.getKey(), state.getStartIndex()));
            state.setShowCount(getPrefs().getInt("show_count_" + entry.getKey(), state.getShowCount()));
            state.setShowLimit(getPrefs().getInt("show_limit_" + entry.getKey(), state.getShowLimit()));
        }
    }

    public static long getInterval() {
        // The default is returned until saveConfig stores an interval.
        return getPrefs().getLong("interval", 518400000L);
    }

    public static long getLastTime() {
        return getPrefs().getLong("lastTime", 0L);
    }

    /**
     * Reads true when the key has never been written.
     */
    public static boolean needsMigration() {
        return getPrefs().getBoolean("migration", true);
    }

    /**
     * Double-checked creation: the lock on AdConfig.class is taken only while prefs is still null,
     * and the second check stops two threads from each building a store.
     */
    public static PreferenceStore getPrefs() {
        if (prefs == null) {
            synchronized (AdConfig.class) {
                if (prefs == null) {
                    prefs = new PreferenceStore("appwall_gift");
                }
            }
        }
        return prefs;
    }

    /**
     * Falls back to the page's default show count when nothing was saved for pageId.
     */
    public static int getShowCount(String pageId) {
        return getPrefs().getInt("show_count_" + pageId, GiftPageState.getDefaultShowCount(pageId));
    }

    public static int getShowLimit(String pageId) {
        return getPrefs().getInt("show_limit_" + pageId, GiftPageState.getDefaultShowLimit(pageId));
    }

    public static int getStartIndex(String pageId) {
        return getPrefs().getInt("start_index_" + pageId, GiftPageState.getDefaultStartIndex(pageId));
    }

    public static long getSubInterval() {
        return getPrefs().getLong("subInterval", 36000000L);
    }

    /**
     * Returns "0" when no version was saved.
     */
    public static String getVersion() {
        return getPrefs().getString("version", "0");
    }

    /**
     * All page keys and the version go into one map and one putAll. A page missing from stateMap
     * keeps whatever values it already had in the store.
     */
    public static void saveGiftStates(String version, Map<String, GiftPageState> stateMap) {
        Map<String, Object> map = new HashMap<>();
        Iterator<Map.Entry<String, GiftPageState>> iterator = stateMap.entrySet().iterator();
        Map.Entry<String, GiftPageState> entry;
        GiftPageState state;
        while (iterator.hasNext()) {
            entry = iterator.next();
            state = entry.getValue();
            map.put("start_index_" + entry.getKey(), state.getStartIndex());
            map.put("show_count_" + entry.getKey(), state.getShowCount());
            map.put("show_limit_" + entry.getKey(), state.getShowLimit());
        }
        map.put("version", version);
        getPrefs().putAll(map);
    }

    public static void saveConfig(AdConfigData data) {
        Map<String, Object> map = new HashMap<>();
        map.put("interval", data.getInterval());
        map.put("subInterval", data.getSubInterval());
        // lastTime is the wall-clock time of this save, not a value from data.
        map.put("lastTime", System.currentTimeMillis());
        getPrefs().putAll(map);
    }
}
