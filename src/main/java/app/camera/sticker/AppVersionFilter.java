/*
 * Accepts a sticker config only when its minimum app version is at most the version number
 * hard-coded in the check.
 */
package app.camera.sticker;

import app.loader.ValidityChecker;

public class AppVersionFilter implements ValidityChecker<StickerConfig> {

    @Override
    public boolean isValid(StickerConfig stickerConfig) {
        // 211为当前应用版本号
        return 211 >= stickerConfig.getMinAppVersion();
    }
}
