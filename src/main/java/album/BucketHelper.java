package album;

import java.io.File;

/**
 * The media store's bucket id of a folder: the hash of its lower-cased path, as the platform's
 * media scanner computes it.
 */
public class BucketHelper {

    public static int getBucketId(String folderPath) {
        String path = new File(folderPath).getAbsolutePath();
        return path.toLowerCase().hashCode();
    }
}
