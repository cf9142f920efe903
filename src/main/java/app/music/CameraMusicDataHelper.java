/*
 * Builds music lists from three sources: rows saved in MusicStore, audio files the MediaStore
 * reports on the device, and an online catalog read as JSON text through IoUtil.readText. Device
 * and online items are marked favorite when their file path is already in MusicStore's path set,
 * so the favorite flag doubles as stored state. saveItemAsync writes an item back on a background
 * executor and then announces it through EventBus.
 */
package app.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.prisario.camera.model.audio.CameraMusicItem;
import com.lb.library.AppManager;
import com.lb.library.IoUtil;
import com.lb.library.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import executor.AppDebug;
import org.greenrobot.eventbus.EventBus;
import sticker2.StickerDownloads;

public class CameraMusicDataHelper {

    /**
     * Stores or deletes the row according to the item's favorite flag, then posts a MusicItemEvent
     * so subscribers can update their lists.
     */
    private static void persistItem(CameraMusicItem item) {
        MusicStore.getInstance().saveItem(item);
        EventBus.getDefault().post(new MusicItemEvent(item));
    }

    /**
     * Rows come back most recently stored first, all marked favorite.
     */
    public static List<CameraMusicItem> loadSavedMusic() {
        return MusicStore.getInstance().getAllMusic();
    }

    /**
     * Any failure, including a null cursor, is logged and yields the items collected so far.
     */
    public static List<CameraMusicItem> loadDeviceMusic() {
        Cursor cursor = null;
        List<CameraMusicItem> deviceMusic = new ArrayList<>();
        try {
            ContentResolver resolver = AppManager.getInstance().getApplication().getContentResolver();
            // Column order matters: the loop reads album_id, title, artist, _data and duration by
            // index 0 to 4.
            String[] projection = {"album_id", "title", "artist", "_data", "duration"};
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_size>0", null, "title COLLATE NOCASE ASC", null);
            Set<String> filePathSet = MusicStore.getInstance().getFilePaths();
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(3);
                // Only paths ending in lowercase .aac, .mp3 or .mp4 are kept; the check is
                // case-sensitive, so "a.MP3" is skipped.
                if (filePath == null || !(filePath.endsWith(".aac") || filePath.endsWith(".mp3") || filePath.endsWith(".mp4"))) {
                    continue;
                } else {
                    int duration = cursor.getInt(4);
                    // Tracks shorter than 2000 ms are skipped.
                    if (duration < 2000) {
                        continue;
                    } else {
                        CameraMusicItem item = new CameraMusicItem();
                        // Cover art is addressed through the album art content URI with the album
                        // id appended.
                        item.setImagePath("content://media/external/audio/albumart/" + cursor.getLong(0));
                        item.setTitle(cursor.getString(1));
                        String artist = cursor.getString(2);
                        if (artist == null) {
                            artist = "<unknown>";
                        }
                        item.setArtist(artist);
                        item.setFilePath(filePath);
                        item.setDuration(duration);
                        item.setFavorite(filePathSet.contains(item.getFilePath()));
                        deviceMusic.add(item);
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.error("CameraMusicDataHelper", e);
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return deviceMusic;
    }

    /**
     * Missing JSON fields become empty strings or 0 through optString and optInt; a parse error
     * returns the items built so far.
     */
    public static List<CameraMusicItem> loadOnlineMusic() {
        List<CameraMusicItem> onlineMusicItems = new ArrayList<>();
        try {
            String json = IoUtil.readText(AppManager.getInstance().getApplication(), "camera/online_music.json");
            JSONArray array = new JSONArray(json);
            int count = array.length();
            Set<String> filePathSet = MusicStore.getInstance().getFilePaths();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                CameraMusicItem item = new CameraMusicItem();
                item.setImagePath(jsonObject.optString("image"));
                item.setTitle(jsonObject.optString("title"));
                item.setArtist(jsonObject.optString("artist"));
                item.setHttpPath(jsonObject.optString("httpPath"));
                item.setDuration(jsonObject.optInt("duration"));
                // referenceUrl and agreement go into localPath and networkPath, matching the
                // reference_url and agreement columns MusicStore writes.
                item.setLocalPath(jsonObject.optString("referenceUrl"));
                item.setNetworkPath(jsonObject.optString("agreement"));
                // The file path is derived from the HTTP path by StickerDownloads.resolvePath and
                // is the key used for the favorite check.
                item.setFilePath(StickerDownloads.resolvePath(item.getHttpPath(), "audio"));
                item.setFavorite(filePathSet.contains(item.getFilePath()));
                onlineMusicItems.add(item);
            }

        } catch (Exception e) {
            LogUtil.error("CameraMusicDataHelper", e);
        }
        return onlineMusicItems;
    }

    public static void saveItemAsync(CameraMusicItem item) {
        AppDebug.getExecutor().execute(() -> persistItem(item));
    }
}
