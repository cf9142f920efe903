/*
 * Caches lists of classes keyed by a triple of data, resource and transcode classes. Reads and
 * writes share one map, guarded by synchronizing on it. Lookups borrow a single reusable key from
 * an AtomicReference, so repeated reads do not allocate.
 */
package app.cache.lookup;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.util.io.MultiClassKey;

public class ClassListCache {
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();
    private final ArrayMap<MultiClassKey, List<Class<?>>> classLists = new ArrayMap<>();

    @Nullable
    public List<Class<?>> getClasses(Class<?> dataClass, Class<?> resourceClass,
                                     Class<?> transcodeClass) {
        // getAndSet(null) hands the shared key to one caller at a time. A caller that finds it
        // already taken builds its own key instead.
        MultiClassKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }

        List<Class<?>> result;
        synchronized (classLists) {
            result = classLists.get(key);
        }
        // Returns the key for the next lookup. A null result means the triple was never stored.
        reusableKey.set(key);
        return result;
    }

    public void putClasses(
            Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
            List<Class<?>> classes) {
        synchronized (classLists) {
            // A new key is stored because the reusable key is changed on every lookup.
            classLists.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), classes);
        }
    }
}
