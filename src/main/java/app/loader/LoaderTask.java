package app.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lb.library.AppManager;

/**
 * Loads a resource off the main thread and hands the result to the callback on the main thread.
 * With cacheFirst the local (or bundled) copy is delivered at once; when the config policy says the
 * config is expired, the remote config is fetched and, if it is valid and newer, the resource is
 * fetched too and delivered again with needsDownload set. Without cacheFirst only the final result
 * is delivered.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LoaderTask<T> implements Runnable {
    private static final Object REFRESH_LOCK = new Object();

    private final ResourceLoader<T> source;
    private final ResourceLoader configLoader;
    private final CacheStrategy cacheStrategy;
    private final ValidityChecker validityChecker;
    private final LoadCallback<T> callback;
    private final boolean cacheFirst;
    private final String tag;
    private volatile boolean cancelled;

    private LoaderTask(Builder<T> builder) {
        this.source = builder.source;
        this.configLoader = builder.configLoader;
        this.cacheStrategy = builder.cacheStrategy;
        this.validityChecker = builder.validityChecker;
        this.callback = builder.callback;
        this.cacheFirst = builder.cacheFirst;
        this.tag = builder.tag;
    }

    public String getTag() {
        return tag;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        Context context = AppManager.getInstance().getApplication();
        boolean delivered = false;
        if (cacheFirst) {
            T data = source.load(context);
            if (data != null) {
                deliver(new LoadResult<>(LoadResult.STATUS_SUCCESS, data, false));
                delivered = true;
            }
        }
        boolean updated = false;
        if (configLoader != null && !cancelled) {
            synchronized (REFRESH_LOCK) {
                Object config = configLoader.load(context);
                if (config == null || cacheStrategy == null || cacheStrategy.isExpired(config)) {
                    updated = refresh(config);
                }
            }
        }
        if (!delivered || updated) {
            T data = source.load(context);
            deliver(new LoadResult<>(data != null ? LoadResult.STATUS_SUCCESS : LoadResult.STATUS_FAILED, data, updated));
        }
    }

    /**
     * Fetches the remote config; when it is valid and newer than the local one, fetches the
     * resource and makes both the local copies. True when they were replaced.
     */
    private boolean refresh(Object localConfig) {
        Object remoteConfig = configLoader.fetchRemote();
        if (remoteConfig == null) {
            return false;
        }
        if (cacheStrategy != null) {
            cacheStrategy.saveUpdateTime(System.currentTimeMillis());
        }
        boolean valid = validityChecker == null || validityChecker.isValid(remoteConfig);
        boolean newer = localConfig == null || cacheStrategy == null || cacheStrategy.compareVersion(remoteConfig, localConfig) > 0;
        if (!valid || !newer || source.fetchRemote() == null) {
            configLoader.dropRemote();
            return false;
        }
        return source.commitRemote() && configLoader.commitRemote();
    }

    private void deliver(LoadResult<T> result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled && callback != null) {
                callback.onResult(result);
            }
        });
    }

    public static class Builder<T> {
        private ResourceLoader<T> source;
        private ResourceLoader configLoader;
        private CacheStrategy cacheStrategy;
        private ValidityChecker validityChecker;
        private LoadCallback<T> callback;
        private boolean cacheFirst;
        private String tag;

        public Builder<T> setSource(ResourceLoader<T> source) {
            this.source = source;
            return this;
        }

        public <C> Builder<T> setConfigLoader(ResourceLoader<C> configLoader) {
            this.configLoader = configLoader;
            return this;
        }

        public <C> Builder<T> setCacheStrategy(CacheStrategy<C> cacheStrategy) {
            this.cacheStrategy = cacheStrategy;
            return this;
        }

        public <C> Builder<T> setValidityChecker(ValidityChecker<C> validityChecker) {
            this.validityChecker = validityChecker;
            return this;
        }

        public Builder<T> setCallback(LoadCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> setCacheFirst(boolean cacheFirst) {
            this.cacheFirst = cacheFirst;
            return this;
        }

        public Builder<T> setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public LoaderTask<T> build() {
            return new LoaderTask<>(this);
        }
    }
}
