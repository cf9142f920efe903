/*
 * Caches LoadPath objects per data, resource and transcode class triple, in a map guarded by
 * synchronizing on itself. put replaces a null path with a shared static emptyPath sentinel.
 * Because of that, a null from get means "never cached", while isEmptyPath tells apart a cached
 * "no path exists" answer. Lookups reuse a single key taken from an AtomicReference.
 */
package app.cache.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import app.util.io.MultiClassKey;

public class LoadPathCache {
    /**
     * Sentinel stored in place of null. It is built once from Object classes, one decode path with
     * no decoders, and a UnitTranscoder.
     */
    private static final LoadPath<?, ?, ?> emptyPath;

    private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> loadPaths = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    static {
        emptyPath =
                new LoadPath<>(
                        Object.class,
                        Object.class,
                        Object.class,
                        Collections.singletonList(new DecodePath<>(Object.class, Object.class, Object.class,
                                Collections.emptyList(),
                                new UnitTranscoder<>(), null)),
                        null);
    }


    /**
     * Takes the shared key if it is free, otherwise allocates an empty key, then fills it with the
     * requested triple. The caller must hand the key back through reusableKey.
     */
    private MultiClassKey getKey(
            Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
        MultiClassKey key = reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }


    @SuppressWarnings("unchecked")
    @Nullable
    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
            @NonNull Class<Data> dataClass,
            @NonNull Class<TResource> resourceClass,
            @NonNull Class<Transcode> transcodeClass) {
        MultiClassKey key = getKey(dataClass, resourceClass, transcodeClass);
        LoadPath<Data, TResource, Transcode> result;
        synchronized (loadPaths) {
            result = (LoadPath<Data, TResource, Transcode>) loadPaths.get(key);
        }
        // Hand the key back so the next lookup can reuse it.
        reusableKey.set(key);
        return result;
    }

    /**
     * Checks the result of get against the sentinel using equals, so callers can skip building a
     * path that is already known to be absent.
     */
    public boolean isEmptyPath(@Nullable LoadPath<?, ?, ?> path) {
        return emptyPath.equals(path);
    }

    public void put(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass,
            @Nullable LoadPath<?, ?, ?> loadPath) {
        synchronized (loadPaths) {
            // Stores a fresh key rather than the reusable one, because the reusable key is
            // overwritten on the next lookup.
            loadPaths.put(new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    loadPath == null ? emptyPath : loadPath);
        }
    }
}
