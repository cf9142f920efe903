/*
 * Base for loaders that read the sticker XML. It fixes the bundled asset path, the remote URL and
 * the copy under the storage root, so subclasses only implement parse.
 */
package app.camera.sticker;

import com.lb.library.StorageUtil;

import app.loader.ResourceLoader;

public abstract class StickerSourceBase<E> extends ResourceLoader<E> {
    @Override
    protected String getAssetPath() {
        return "camera/" + "camera_sweet_version_v2.xml";
    }

    @Override
    protected String getRemoteUrl() {
        return "https://config.example/sticker/" + "camera_sweet_version_v2.xml";
    }

    @Override
    protected String getLocalPath() {
        return StorageUtil.getRootPath() + "camera/" + "camera_sweet_version_v2.xml";
    }
}
