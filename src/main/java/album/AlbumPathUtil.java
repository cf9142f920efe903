package album;

import java.io.File;

/**
 * The album folder of a save path.
 */
public class AlbumPathUtil {
    /** A save path names a file or a folder; its album is the folder. */
    public static String getAlbumPath(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? file.getParent() : file.getAbsolutePath();
    }
}
