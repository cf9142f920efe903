/*
 * Size-bounded cache that evicts the least recently used entries. A LinkedHashMap in access order
 * keeps the eldest entry first; put adds each item's weight from safeSizeOf and then trims from
 * the front until the total fits. Subclasses can override safeSizeOf to weigh items and
 * entryRemoved to react to removals. Public methods are synchronized on the cache.
 */
package app.util.io;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 缓存队列
 **/
public class LruCache<T, Y> {
    /**
     * The third argument, true, selects access order: get and put move an entry to the end, so
     * iteration starts at the least recently used one.
     */
    private final Map<T, Entry<Y>> map = new LinkedHashMap<>(100, 0.75F, true);
    private long maxSize;
    /**
     * Sum of the weights of stored entries, kept in step by put, remove and trimToSize.
     */
    private long size;

    public LruCache(long size) {
        this.maxSize = size;
    }

    private void trimToMaxSize() {
        this.trimToSize(maxSize);
    }

    /**
     * Trimming to 0 removes entries from the front until the total is 0, calling entryRemoved for
     * each one.
     */
    public void evictAll() {
        this.trimToSize(0L);
    }

    public synchronized Y get(T key) {
        Entry<Y> entry = this.map.get(key);
        return entry != null ? entry.value : null;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    /**
     * The default weight of 1 turns maxSize into a count of entries.
     */
    protected int safeSizeOf(Y item) {
        return 1;
    }

    protected void entryRemoved(T key, Y oldValue) {
    }

    public synchronized Y put(T key, Y item) {
        int itemSize = this.safeSizeOf(item);
        // An item weighing as much as the whole cache is not stored; it goes to entryRemoved and
        // null is returned. With the default weight and maxSize 1, every put is turned away like
        // this.
        if (itemSize >= this.maxSize) {
            this.entryRemoved(key, item);
            return null;
        } else {
            Entry<Y> oldEntry;
            if (item != null) {
                this.size += itemSize;
            }
            oldEntry = this.map.put(key, item == null ? null : new Entry<>(item, itemSize));
            // Replacing a key subtracts the old weight; entryRemoved runs only when the old value
            // differs by equals, so putting an equal value again is silent.
            if (oldEntry != null) {
                this.size -= oldEntry.size;
                if (!oldEntry.value.equals(item)) {
                    this.entryRemoved(key, oldEntry.value);
                }
            }

            // Trimming after the insert means the new entry, now the newest, is the last to be
            // evicted.
            this.trimToMaxSize();

            return oldEntry != null ? oldEntry.value : null;
        }
    }

    /**
     * Removal by the caller does not call entryRemoved.
     */
    public synchronized Y remove(T key) {
        Entry<Y> entry = this.map.remove(key);
        if (entry == null) {
            return null;
        } else {
            this.size = this.size - entry.size;
            return entry.value;
        }
    }

    /**
     * Evicts from the front of the iteration, the least recently used entry, until the total is at
     * most maxSize; e.g. maxSize 2 holding A, B, C of weight 1, A used longest ago, evicts A.
     */
    protected synchronized void trimToSize(long maxSize) {
        do {
            if (this.size <= maxSize) {
                break;
            }

            Iterator<Map.Entry<T, Entry<Y>>> iterator = this.map.entrySet().iterator();
            Map.Entry<T, Entry<Y>> eldest = iterator.next();
            Entry<Y> toEvict = eldest.getValue();
            if (toEvict != null) {
                this.size -= toEvict.size;
            }
            T key = eldest.getKey();
            iterator.remove();
            entryRemoved(key, toEvict != null ? toEvict.value : null);
        } while (true);
    }

    static final class Entry<Y> {
        final Y value;

        final int size;

        Entry(Y value, int size) {
            this.value = value;
            this.size = size;
        }
    }
}
