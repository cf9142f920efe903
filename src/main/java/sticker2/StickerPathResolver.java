package sticker2;

import com.lb.library.FileUtil;
import com.lb.library.StorageUtil;

import download.PathResolver;

/**
 * Maps a download path to a local file under the storage root's tu_download folder, in a subfolder
 * for the category, keeping only the file name from the given path.
 */
public class StickerPathResolver implements PathResolver {
    private String category;

    public StickerPathResolver(String category) {
        this.category = category;
    }

    @Override
    public String resolvePath(String path) {
        return StorageUtil.getRootPath() + "tu_download" + "/" + category + "/" + FileUtil.getFileName(path, true);
    }
}
