/*
 * Plain holder for the sticker config values read from JSON: a refresh interval, a minimum app
 * version and a code string that orders config versions.
 */
package app.camera.sticker;

public class StickerConfig {

    /**
     * Refresh interval in hours; StickerConfigPolicy multiplies it by 3,600,000 to get
     * milliseconds.
     */
    private int interval;
    private int minAppVersion;
    private String code;

    public int getInterval() {
        return this.interval;
    }

    public int getMinAppVersion() {
        return this.minAppVersion;
    }

    public String getCode() {
        return this.code;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMinAppVersion(int minAppVersion) {
        this.minAppVersion = minAppVersion;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
