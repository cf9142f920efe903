package media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's view of the device's photos and videos, read from the media store. Files the app has
 * just saved are kept too (addImages) until the media scanner has indexed them, so they show at
 * once. Albums can be hidden by folder path.
 * <p>
 * The one MediaManager of the app: callers that import c5., data. or mediadata.MediaManager use
 * this class (addEntities is addImages; an album item for addItem is a GroupEntity with its path).
 */
public class MediaManager {

    /** Display option: the gallery lists videos as well as photos. */
    public static final int DISPLAY_VIDEOS = 1;
    /** GroupEntity type of the synthetic group that holds every photo. */
    public static final int GROUP_ALL = 14;

    private static final String PREFS = "media_manager";
    private static final String KEY_HIDDEN_ALBUMS = "hidden_albums";

    private static final String[] IMAGE_COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.ORIENTATION};
    private static final String[] VIDEO_COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_TAKEN, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION};

    private static final MediaManager INSTANCE = new MediaManager();

    /** Saved by the app and possibly not yet in the media store; newest last. */
    private final List<ImageEntity> addedEntities = new ArrayList<>();

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    private MediaManager() {
    }

    /**
     * @param newestFirst order by date taken, newest first (else oldest first)
     * @param limit       at most this many, 0 for all
     */
    public List<ImageEntity> queryVideos(boolean newestFirst, int limit) {
        List<ImageEntity> videos = query(false, true, null, null);
        if (!newestFirst) {
            Collections.reverse(videos);
        }
        return limit > 0 && videos.size() > limit ? new ArrayList<>(videos.subList(0, limit)) : videos;
    }

    /** Every photo, newest first. */
    public List<ImageEntity> getAllImages() {
        return query(true, false, null, null);
    }

    /** The photos and videos of one bucket (folder), newest first. */
    public List<ImageEntity> getBucketImages(int bucketId) {
        return query(true, true, MediaStore.MediaColumns.BUCKET_ID + "=?", String.valueOf(bucketId));
    }

    /** The path of the newest photo or video of the bucket, or null. */
    public String getLatestImagePath(int bucketId) {
        return firstPath(getBucketImages(bucketId));
    }

    /** The path of the newest photo or video of all, or null (the home screen's gallery thumbnail). */
    public String getLatestThumbPath() {
        return firstPath(query(true, true, null, null));
    }

    /**
     * Makes the app's newly saved files known at once. Hidden ones are not listed; video marks
     * them as videos.
     */
    public void addImages(List<ImageEntity> entities, boolean hidden, boolean video) {
        if (hidden || entities == null) {
            return;
        }
        synchronized (addedEntities) {
            for (ImageEntity entity : entities) {
                // The entity may have been moved since it was made (a recording copied into the
                // camera folder), so its album follows its path now.
                File folder = new File(entity.getPath()).getAbsoluteFile().getParentFile();
                if (folder != null) {
                    entity.setBucketId(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                    entity.setBucketName(folder.getName());
                }
                if (video) {
                    entity.setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                }
                addedEntities.remove(entity);
                addedEntities.add(entity);
            }
        }
    }

    /** Records a folder chosen as an album, shown or hidden. */
    public void addItem(GroupEntity album, boolean hidden) {
        setAlbumHidden(album.getPath(), hidden);
    }

    /** Hides or shows the album of the folder at path. */
    public void setAlbumHidden(String path, boolean hidden) {
        if (path == null) {
            return;
        }
        SharedPreferences prefs = getPreferences();
        Set<String> hiddenAlbums = new HashSet<>(prefs.getStringSet(KEY_HIDDEN_ALBUMS, Collections.emptySet()));
        String folder = new File(path).getAbsolutePath();
        if (hidden ? hiddenAlbums.add(folder) : hiddenAlbums.remove(folder)) {
            prefs.edit().putStringSet(KEY_HIDDEN_ALBUMS, hiddenAlbums).apply();
        }
    }

    /**
     * Fills in the group's count and cover: the group of all photos (GROUP_ALL) or of its bucket.
     *
     * @param displayOptions DISPLAY_VIDEOS to count videos too
     */
    public void addGroup(GroupEntity group, int displayOptions) {
        boolean videos = (displayOptions & DISPLAY_VIDEOS) != 0;
        List<ImageEntity> list = group.getType() == GROUP_ALL ? query(true, videos, null, null)
                : query(true, videos, MediaStore.MediaColumns.BUCKET_ID + "=?", String.valueOf(group.getBucketId()));
        group.setCount(list.size());
        group.setCoverPath(firstPath(list));
    }

    /** The albums (buckets) that hold photos, or videos too with DISPLAY_VIDEOS, by newest content. */
    public List<GroupEntity> getGroups(int displayOptions) {
        Map<Integer, GroupEntity> groups = new LinkedHashMap<>();
        for (ImageEntity entity : query(true, (displayOptions & DISPLAY_VIDEOS) != 0, null, null)) {
            GroupEntity group = groups.get(entity.getBucketId());
            if (group == null) {
                group = new GroupEntity(1, entity.getBucketName());
                group.setBucketId(entity.getBucketId());
                group.setPath(new File(entity.getPath()).getParent());
                group.setCoverPath(entity.getPath());
                groups.put(entity.getBucketId(), group);
            }
            group.setCount(group.getCount() + 1);
        }
        return new ArrayList<>(groups.values());
    }

    private List<ImageEntity> query(boolean images, boolean videos, String selection, String arg) {
        ContentResolver resolver = AppManager.getInstance().getContext().getContentResolver();
        List<ImageEntity> list = new ArrayList<>();
        if (images) {
            read(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, selection, arg,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, list);
        }
        if (videos) {
            read(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, selection, arg,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, list);
        }
        synchronized (addedEntities) {
            for (ImageEntity entity : addedEntities) {
                boolean typeWanted = entity.isVideo() ? videos : images;
                boolean inBucket = selection == null || String.valueOf(entity.getBucketId()).equals(arg);
                if (typeWanted && inBucket && !list.contains(entity) && new File(entity.getPath()).exists()) {
                    list.add(entity);
                }
            }
        }
        Set<String> hiddenAlbums = getPreferences().getStringSet(KEY_HIDDEN_ALBUMS, Collections.emptySet());
        if (!hiddenAlbums.isEmpty()) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (hiddenAlbums.contains(new File(list.get(i).getPath()).getParent())) {
                    list.remove(i);
                }
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        return list;
    }

    private static void read(ContentResolver resolver, Uri uri, String[] columns, String selection, String arg,
                             int mediaType, List<ImageEntity> out) {
        try (Cursor cursor = resolver.query(uri, columns, selection, arg == null ? null : new String[]{arg}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ImageEntity entity = new ImageEntity();
                entity.setId(cursor.getLong(0));
                entity.setPath(cursor.getString(1));
                entity.setBucketId(cursor.getInt(2));
                entity.setBucketName(cursor.getString(3));
                entity.setDateTaken(cursor.getLong(4));
                entity.setWidth(cursor.getInt(5));
                entity.setHeight(cursor.getInt(6));
                entity.setSize(cursor.getLong(7));
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    entity.setDuration(cursor.getLong(8));
                } else {
                    entity.setOrientation(cursor.getInt(8));
                }
                entity.setMediaType(mediaType);
                if (entity.getPath() != null) {
                    out.add(entity);
                }
            }
        } catch (RuntimeException e) {
            // No media store or no read permission: nothing to list.
        }
    }

    private static String firstPath(List<ImageEntity> list) {
        return list.isEmpty() ? null : list.get(0).getPath();
    }

    private static SharedPreferences getPreferences() {
        return AppManager.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
