package mediaload;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Finds the media-store id of a file by its path.
 */
public class MediaIdResolver {

    /**
     * @return the id of the row whose _data is path, or -1 when there is none
     */
    public static long queryMediaId(Context context, String path) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // No media store (or no permission): the entity keeps no id.
        }
        return -1;
    }
}
