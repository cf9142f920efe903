/*
 * Keeps beauty items keyed by fuKey in an insertion-ordered map that is built once, lazily, from
 * the preset list, with each item's value replaced by any float saved under its key in
 * preferences. The read and write methods that use the map (getItem, getValue, getItems,
 * applyToCategory, updateValue) call loadItems first so the map exists. updateValue and
 * applyToCategory change the in-memory item, update preferences and hand each changed item to the
 * callback. resolveValue and saveValue go straight to preferences and never touch the map.
 */
package beauty;

import com.prisario.camera.model.beauty.BeautyItem;
import com.lb.library.Callback;

import app.makeup.MakeupConfig;
import preference.PreferenceStore;
import app.beauty.presets.BeautyPresets;

/**
 * 美颜数据存储层
 * 使用 LinkedHashMap 保持插入顺序，支持按下标范围获取
 */
public class BeautyStore {

    /**
     * Guards only the one-time build of items; later reads and writes of the map are not
     * synchronized.
     */
    private final Object lock = new Object();

    /**
     * fuKey → BeautyItem 映射
     */
    private volatile java.util.Map<String, BeautyItem> items;

    /**
     * Holds one saved float per fuKey.
     */
    private final PreferenceStore prefs;

    public BeautyStore() {
        prefs = new PreferenceStore("beauty_tu");
    }

    private void loadItems() {
        // Double-checked: the unlocked null test skips the lock once the map is built, and the
        // second test stops two threads that both saw null from building it twice.
        if (items == null) {
            synchronized (lock) {
                if (items == null) {
                    java.util.Map<String, BeautyItem> map = new java.util.LinkedHashMap<>(84);
                    java.util.List<BeautyItem> list = BeautyPresets.buildPresetList();
                    for (BeautyItem item : list) {
                        // A saved value wins; with no saved entry the item keeps the value it was
                        // built with.
                        float saved = prefs.getFloat(item.getFuKey(), item.getValue());
                        item.setValue(saved);
                        map.put(item.getFuKey(), item);
                    }
                    // Published only after it is fully filled, so a reader passing the unlocked
                    // check through the volatile field never sees a half-built map.
                    items = map;
                }
            }
        }
    }

    /**
     * 根据 fuKey 获取 BeautyItem
     */
    public BeautyItem getItem(String fuKey) {
        loadItems();
        return items.get(fuKey);
    }

    /**
     * Does not load the map: the fallback comes from MakeupConfig for the given category, not from
     * the preset item.
     */
    public float resolveValue(String category, String fuKey) {
        float defaultValue = MakeupConfig.getIntensity(category, fuKey);
        return prefs.getFloat(fuKey, defaultValue);
    }

    /**
     * 获取指定 fuKey 的当前值
     */
    public float getValue(String fuKey) {
        loadItems();
        BeautyItem item = items.get(fuKey);
        // Returns the item's progress rather than its raw value, and 0 for an unknown key.
        return item != null ? item.getProgress() : 0f;
    }

    /**
     * 按插入顺序获取从指定下标开始的若干个 BeautyItem
     *
     * @param start 起始下标（包含）
     * @param count 最多返回的数量
     */
    public java.util.List<BeautyItem> getItems(int start, int count) {
        loadItems();
        java.util.List<BeautyItem> result = new java.util.ArrayList<>(count);
        int index = 0;
        for (java.util.Map.Entry<String, BeautyItem> entry : items.entrySet()) {
            // Example: with 10 entries, start=2 and count=3 gives the entries at positions 2, 3
            // and 4; a start past the end gives an empty list, and a negative count throws from
            // the ArrayList constructor.
            if (index >= start && result.size() < count) {
                result.add(entry.getValue());
            }
            // Stops as soon as count items are collected; with count 0 this happens on the first
            // entry.
            if (result.size() >= count) {
                break;
            }
            index++;
        }
        return result;
    }

    /**
     * 应用预设值到指定分类的所有 BeautyItem
     */
    public void applyToCategory(int type, Callback<BeautyItem> consumer) {
        loadItems();
        java.util.Set<java.util.Map.Entry<String, BeautyItem>> entries = items.entrySet();
        java.util.List<String> fuKeys = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, BeautyItem> entry : entries) {
            BeautyItem item = entry.getValue();
            if (item.getType() == type) {
                // Resets to the preset value, and the callback sees each item after its reset.
                item.setValue(item.getPresetValue());
                fuKeys.add(item.getFuKey());
                consumer.onCallback(item);
            }
        }
        // Dropping the saved keys means a later load falls back to each item's built value instead
        // of the old saved one.
        prefs.remove(fuKeys);
    }

    /**
     * 更新指定 fuKey 的值
     *
     * @param fuKey    FU key
     * @param value    新值
     * @param consumer 通知回调
     */
    public void updateValue(String fuKey, float value, Callback<BeautyItem> consumer) {
        loadItems();
        BeautyItem item = items.get(fuKey);
        // An unknown key is ignored: nothing is saved and the callback is not called.
        if (item != null) {
            item.setValue(value);
            prefs.putFloat(fuKey, value);
            consumer.onCallback(item);
        }
    }

    /**
     * 仅持久化值，不触发通知
     */
    public void saveValue(String fuKey, float value) {
        // The in-memory item is left unchanged, so getValue keeps returning the old value while
        // resolveValue reads the new one.
        prefs.putFloat(fuKey, value);
    }
}
