/*
 * Serves photo and video rows to tests through a ContentProvider that Robolectric registers under
 * the "media" authority. The rows live in a static list that install empties. add appends a row
 * that derives its bucket from the file's parent folder. query returns the rows of the requested
 * kind as a MatrixCursor holding only the asked-for columns. All write methods do nothing.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A media store for tests: rows of photos and videos served under the "media" authority. Tests that
 * need other rows (music) override query.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Static, so rows added before or after the provider is created are all seen by query.
     */
    private static final List<ContentValues> ROWS = new ArrayList<>();

    public static void install() {
        // Cleared before registering, so each test starts with no rows.
        ROWS.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * Row ids run 1, 2, … in the order added. For "/sdcard/DCIM/old.jpg", bucket_id is the
     * hashCode of "/sdcard/dcim" and the display name is "DCIM". Width and height are always
     * 720x1280.
     */
    public static void add(boolean video, String path, long dateTaken, long duration) {
        ContentValues row = new ContentValues();
        File folder = new File(path).getParentFile();
        row.put("video", video);
        row.put("_id", ROWS.size() + 1);
        row.put("_data", path);
        row.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
        row.put("bucket_display_name", folder.getName());
        row.put("datetaken", dateTaken);
        row.put("duration", duration);
        row.put("width", 720);
        row.put("height", 1280);
        ROWS.add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI with a "video" path segment asks for video rows; any other asks for photos.
        boolean video = uri.getPathSegments().contains("video");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : ROWS) {
            if (row.getAsBoolean("video") == video
                    && (selectionArgs == null || selectionArgs[0].equals(row.getAsString("bucket_id")))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A column that the row does not have comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
