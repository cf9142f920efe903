package media;

import com.prisario.gallery.entity.GroupEntity;

import java.io.File;
import java.util.Locale;

/**
 * Album items for folders.
 */
public class MediaPathUtil {
    /** The album (media-store bucket, type 1) of the folder at path. */
    public static GroupEntity fromPath(String path) {
        File folder = new File(path);
        GroupEntity album = new GroupEntity(1, folder.getName());
        album.setPath(folder.getAbsolutePath());
        // The media store's bucket id is the hash of the lower-cased folder path.
        album.setBucketId(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        return album;
    }
}
