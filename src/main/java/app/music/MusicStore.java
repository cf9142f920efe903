/*
 * Persists favorite music items in the musictbl table behind a lazily built singleton. Each query
 * method gets the database from SqliteDatabaseManager and calls closeDatabase in a finally block,
 * making every call a short open-use-close cycle. The file path is a row's identity: getFilePaths
 * gives the set CameraMusicDataHelper uses for favorite flags, and saveItem inserts or deletes by
 * it.
 */
package app.music;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.camera.model.audio.CameraMusicItem;
import com.lb.library.AppManager;
import com.lb.library.IoUtil;
import com.lb.library.LogUtil;

import app.database.SqliteDatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MusicStore {

    private static volatile MusicStore instance;
    private final SqliteDatabaseManager dbManager;

    private MusicStore() {
        dbManager = new SqliteDatabaseManager(new MusicDatabaseHelper(AppManager.getInstance().getApplication()));
    }

    public static MusicStore getInstance() {
        if (instance == null) {
            synchronized (MusicStore.class) {
                if (instance == null) {
                    instance = new MusicStore();
                }
            }
        }
        return instance;
    }

    /**
     * On a query error the paths read so far are returned.
     */
    public Set<String> getFilePaths() {
        Set<String> filePathSet = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = dbManager.getDatabase().rawQuery("SELECT file_path FROM musictbl", null);
            while (cursor.moveToNext()) {
                filePathSet.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtil.error(MusicStore.class.getSimpleName(), e);
        } finally {
            IoUtil.closeQuietly(cursor);
            dbManager.closeDatabase();
        }
        return filePathSet;
    }

    /**
     * The suppression covers lint's warning that getColumnIndex may return -1; columns are looked
     * up by name, so the SELECT * column order doesn't matter.
     */
    @SuppressLint({"Range"})
    public List<CameraMusicItem> getAllMusic() {
        Cursor cursor = null;
        List<CameraMusicItem> musicItemList = new ArrayList<>();
        try {
            // use_time is only set on insert, so the most recently stored item comes first.
            cursor = dbManager.getDatabase().rawQuery("SELECT * FROM musictbl ORDER BY use_time DESC", null);
            while (cursor.moveToNext()) {
                CameraMusicItem item = new CameraMusicItem();
                item.setImagePath(cursor.getString(cursor.getColumnIndex("image")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                item.setHttpPath(cursor.getString(cursor.getColumnIndex("http_path")));
                item.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                item.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                item.setLocalPath(cursor.getString(cursor.getColumnIndex("reference_url")));
                item.setNetworkPath(cursor.getString(cursor.getColumnIndex("agreement")));
                // Every stored row counts as a favorite.
                item.setFavorite(true);
                musicItemList.add(item);
            }
        } catch (Exception e) {
            LogUtil.error(MusicStore.class.getSimpleName(), e);
        } finally {
            IoUtil.closeQuietly(cursor);
            dbManager.closeDatabase();
        }
        return musicItemList;
    }

    public void saveItem(CameraMusicItem item) {
        try {
            SQLiteDatabase db = dbManager.getDatabase();
            // An unfavorited item is removed by file path; the finally block still closes the
            // database after this return.
            if (!item.isFavorite()) {
                db.delete("musictbl", "file_path = ?", new String[]{item.getFilePath()});
                return;
            }
            // Duplicate paths are skipped, so saving an already stored item neither adds a row nor
            // refreshes its use_time.
            Set<String> filePathSet = getFilePaths();
            ContentValues values = new ContentValues();
            if (!filePathSet.contains(item.getFilePath())) {
                // Insertion time in milliseconds since the epoch, used for newest-first ordering.
                values.put("use_time", System.currentTimeMillis());
                values.put("image", item.getImagePath());
                values.put("title", item.getTitle());
                values.put("artist", item.getArtist());
                values.put("http_path", item.getHttpPath());
                values.put("file_path", item.getFilePath());
                values.put("duration", item.getDuration());
                values.put("reference_url", item.getLocalPath());
                values.put("agreement", item.getNetworkPath());
                db.insert("musictbl", null, values);
            }
        } catch (Exception e) {
            LogUtil.error(MusicStore.class.getSimpleName(), e);
        } finally {
            dbManager.closeDatabase();
        }
    }
}
