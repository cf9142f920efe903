/*
 * Produces lists of music items from three sources: rows stored in CameraMusicDatabase, audio
 * files found through the Android media store, and a JSON array read from the app's assets. The
 * two lookups that build new items load the set of stored file paths once and mark an item as
 * favourite when its file path is in that set, so stored rows and freshly built items are matched
 * by path. recordMusicUse hands an item to the database on a pool thread and then posts a
 * MusicUpdateEvent on the bus.
 */
package com.prisario.camera.model.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.camera.model.download.DownloadHelper;
import com.lb.library.AppContext;
import com.lb.library.AssetUtils;
import com.lb.library.DebugFlags;
import com.lb.library.IoUtils;
import com.lb.library.thread.ThreadPool;

import common.app.event.BusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds music lists from the database, the device media store and a bundled asset. An item counts
 * as a favourite when its file path is recorded in the database.
 */
public class CameraMusicDataHelper {

    /**
     * Rows come back newest use_time first, and each one is already flagged as a favourite by the
     * database.
     */
    public static List<CameraMusicItem> getCachedMusic() {
        return CameraMusicDatabase.getInstance().getAllMusic();
    }

    public static List<CameraMusicItem> getLocalMusic() {
        List<CameraMusicItem> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            Context context = AppContext.getInstance().getApplication();
            ContentResolver cr = context.getContentResolver();
            String[] projection = {MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
            // Only media store entries whose size is greater than zero are selected.
            String where = MediaStore.Audio.AudioColumns.SIZE + ">0";
            // Any exception, including one from a null cursor at moveToNext, lands in the catch
            // below, and the list built so far is returned.
            cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, "title COLLATE NOCASE ASC", null);

            // The stored paths are fetched once before the loop, so checking each row does not
            // query the database again.
            Set<String> availableTitles = CameraMusicDatabase.getInstance().getFilePaths();
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 album id, 1 title, 2 artist, 3
                // file path, 4 duration.
                String path = cursor.getString(3);
                // Skip unsupported formats and very short clips
                if (path == null || (!path.endsWith(".aac") && !path.endsWith(".mp3") && !path.endsWith(".mp4"))) {
                    continue;
                }
                int duration = cursor.getInt(4);
                // MediaStore reports duration in milliseconds, so a 1999 ms file is skipped and a
                // 2000 ms file is kept.
                if (duration < 2000) {
                    continue;
                }
                CameraMusicItem item = new CameraMusicItem();
                // The artwork URI is built from the album id; album id 17 gives ".../albumart/17".
                item.setImagePath("content://media/external/audio/albumart/" + cursor.getLong(0));
                item.setTitle(cursor.getString(1));
                String artist = cursor.getString(2);
                if (artist == null) {
                    artist = "<unknown>";
                }
                item.setArtist(artist);
                item.setFilePath(path);
                item.setDuration(duration);
                // A match needs the exact file path string that the database stored for the item.
                item.setFavorite(availableTitles.contains(item.getFilePath()));
                list.add(item);
            }
        } catch (Exception e) {
            DebugFlags.logException("CameraMusicDataHelper", e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return list;
    }

    public static List<CameraMusicItem> getOnlineMusic() {
        List<CameraMusicItem> list = new ArrayList<>();
        try {
            Context context = AppContext.getInstance().getApplication();
            // If the asset cannot be read or parsed, the catch returns the list as it stands,
            // which is empty or holds the items parsed before the failing entry.
            String json = AssetUtils.readString(context, "camera/online_music.json");
            JSONArray array = new JSONArray(json);
            int count = array.length();
            Set<String> availableTitles = CameraMusicDatabase.getInstance().getFilePaths();
            for (int i = 0; i < count; i++) {
                JSONObject object = array.getJSONObject(i);
                CameraMusicItem item = new CameraMusicItem();
                // optString returns an empty string for a missing key and optInt returns 0, so
                // incomplete entries still produce items.
                item.setImagePath(object.optString("image"));
                item.setTitle(object.optString("title"));
                item.setArtist(object.optString("artist"));
                item.setHttpPath(object.optString("httpPath"));
                item.setDuration(object.optInt("duration"));
                item.setReferenceUrl(object.optString("referenceUrl"));
                item.setAgreement(object.optString("agreement"));
                // The local path is derived from the download URL, so an online track is
                // recognised as a favourite by the same path under which it is stored.
                item.setFilePath(DownloadHelper.getFilePath(item.getHttpPath(), "audio"));
                item.setFavorite(availableTitles.contains(item.getFilePath()));
                list.add(item);
            }
        } catch (Exception e) {
            DebugFlags.logException("CameraMusicDataHelper", e);
        }
        return list;
    }

    public static void recordMusicUse(CameraMusicItem item) {
        // The caller returns at once. The item's favourite flag decides whether the row is
        // inserted or deleted, and the event is posted only after that database call returns.
        ThreadPool.getExecutor().execute(() -> {
            CameraMusicDatabase.getInstance().updateMusic(item);
            BusManager.getInstance().post(new MusicUpdateEvent(item));
        });
    }
}
