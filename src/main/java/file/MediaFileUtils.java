package file;

import java.io.File;

public class MediaFileUtils {

    /** Size in bytes of the file at path, 0 when there is none. */
    public static long getSize(String path) {
        return path == null ? 0 : new File(path).length();
    }
}
