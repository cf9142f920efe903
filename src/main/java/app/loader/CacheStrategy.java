package app.loader;

/**
 * When a config is checked against its remote copy, and which of two is newer.
 */
public interface CacheStrategy<C> {

    /**
     * Greater than 0 when newConfig is newer than oldConfig.
     */
    int compareVersion(C newConfig, C oldConfig);

    /**
     * True when the remote copy should be checked again.
     */
    boolean isExpired(C config);

    void saveUpdateTime(long time);
}
