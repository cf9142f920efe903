/*
 * Cache rules for the sticker config: which of two configs is newer, judged by their code strings,
 * and whether the last remote fetch time, kept under "config_time" in CameraPreferences, is older
 * than the config's interval.
 */
package app.camera.sticker;

import com.lb.library.ObjectEqualsUtil;

import app.config.CameraPreferences;
import app.loader.CacheStrategy;

public class StickerConfigPolicy implements CacheStrategy<StickerConfig> {
    @Override
    public int compareVersion(StickerConfig newConfig, StickerConfig oldConfig) {
        return ObjectEqualsUtil.compare(newConfig.getCode(), oldConfig.getCode());
    }

    @Override
    public boolean isExpired(StickerConfig validConfig) {
        // With no stored time the default 0 makes every config count as expired.
        long lastConfigTime = CameraPreferences.getInstance().getLong("config_time", 0L);
        // Hours to milliseconds, e.g. 24 * 60 * 60 * 1000 = 86,400,000; only the final multiply is
        // done in long, so the int product interval * 3600 stays in range only up to 596,523
        // hours.
        long interval = validConfig.getInterval() * 60 * 60 * 1000L;
        return (System.currentTimeMillis() - lastConfigTime) > interval;
    }

    @Override
    public void saveUpdateTime(long remoteConfigTime) {
        CameraPreferences.getInstance().putLong("config_time", remoteConfigTime);
    }
}
