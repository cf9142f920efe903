/*
 * Keeps beauty items in an in-memory map keyed by fuKey, in the order BeautyItemSource supplies
 * them. The map is built lazily on first access, and each item's value is replaced by any float
 * saved under its key in the "beauty_tu" preference store. Every method that touches the map first
 * calls ensureLoaded. setItemValue and updateByType change the cached item and the store together
 * and report each changed item through the callback. computeValue and saveValue work only on the
 * store.
 */
package com.prisario.camera.model.beauty;

import com.prisario.camera.model.makeup.CosmeticFactory;
import com.lb.library.Callback;
import com.lb.library.prefs.PreferenceStore;

import common.app.config.beauty.BeautyItemSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BeautyDataManager {

    private final PreferenceStore valueStore;
    private final Object lock = new Object();
    /**
     * The map is assigned only after it is fully filled, and the field is volatile, so readers
     * never see a partly loaded map.
     */
    private volatile Map<String, BeautyItem> items;

    public BeautyDataManager() {
        valueStore = new PreferenceStore("beauty_tu");
    }

    private void ensureLoaded() {
        if (items == null) {
            synchronized (lock) {
                if (items == null) {
                    Map<String, BeautyItem> loaded = new LinkedHashMap<>(84);
                    for (BeautyItem item : BeautyItemSource.getItems()) {
                        // The source item's own value serves as the default when nothing has been
                        // saved for its key.
                        item.setValue(valueStore.getFloat(item.getFuKey(), item.getValue()));
                        loaded.put(item.getFuKey(), item);
                    }
                    items = loaded;
                }
            }
        }
    }

    public BeautyItem getItem(String fuKey) {
        ensureLoaded();
        return items.get(fuKey);
    }

    public float computeValue(String wuKey, String fuKey) {
        // Reads the store directly and never loads the map; an unsaved key falls back to the
        // intensity from CosmeticFactory for this pair of keys.
        return valueStore.getFloat(fuKey, CosmeticFactory.getIntensity(wuKey, fuKey));
    }

    public float getItemValue(String fuKey) {
        ensureLoaded();
        BeautyItem item = items.get(fuKey);
        if (item != null) {
            return item.getDisplayValue();
        }
        // An unknown key yields 0 instead of throwing.
        return 0f;
    }

    /**
     * Items are counted in map order. With six items, offset 2 and limit 3 returns the items at
     * indexes 2, 3 and 4. A limit of 0 returns an empty list, and an offset past the end returns
     * an empty list.
     */
    public List<BeautyItem> getItemsPage(int offset, int limit) {
        ensureLoaded();
        List<BeautyItem> result = new ArrayList<>(limit);
        int index = 0;
        for (Map.Entry<String, BeautyItem> entry : items.entrySet()) {
            if (index >= offset && result.size() < limit) {
                result.add(entry.getValue());
            }
            if (result.size() >= limit) {
                break;
            }
            index++;
        }
        return result;
    }

    // Resets all items of the given type to their preset values
    public void updateByType(int type, Callback<BeautyItem> callback) {
        ensureLoaded();
        Set<Map.Entry<String, BeautyItem>> entrySet = items.entrySet();
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, BeautyItem> entry : entrySet) {
            BeautyItem item = entry.getValue();
            if (item.getType() != type) {
                continue;
            }
            // Each item is reset to its preset and reported before the store is touched. Removing
            // the saved keys afterwards means a later fresh load takes the source value again.
            item.setValue(item.getPresetValue());
            values.add(item.getFuKey());
            callback.onResult(item);
        }
        valueStore.remove(values);
    }

    public void setItemValue(String fuKey, float value, Callback<BeautyItem> callback) {
        ensureLoaded();
        BeautyItem item = items.get(fuKey);
        // An unknown key changes nothing and the callback is not called.
        if (item != null) {
            item.setValue(value);
            valueStore.putFloat(fuKey, value);
            callback.onResult(item);
        }
    }

    public void saveValue(String fuKey, float value) {
        // Only the store is written. If the map is already loaded, the cached item keeps its old
        // value.
        valueStore.putFloat(fuKey, value);
    }
}
