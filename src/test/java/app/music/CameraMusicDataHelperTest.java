/*
 * Tests three sources of CameraMusicDataHelper: saved favorites, device music from MediaStore, and
 * an online list from an asset. Saves run asynchronously and are awaited through a MusicItemEvent
 * on the default EventBus. Device music is served by a fake content provider, which records the
 * projection, selection and sort order it was given and returns six fixed rows. setUp clears the
 * MusicStore singleton by reflection before each test.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lb.library.AppManager;
import com.prisario.camera.model.audio.CameraMusicItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import media.FakeMediaStore;
import sticker2.StickerDownloads;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraMusicDataHelperTest {

    /** What the fake media provider was asked, and the rows it answers with. */
    static String[] sProjection;
    /**
     * Static because Robolectric builds the provider instance, so the query arguments reach the
     * test through these fields.
     */
    static String sSelection;
    static String sSortOrder;

    public static class FakeMediaProvider extends FakeMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            sProjection = projection;
            sSelection = selection;
            sSortOrder = sortOrder;
            // The cursor takes the requested projection as its columns, and each row gives five
            // values in the order id, title, artist, path, duration; addRow rejects a row of any
            // other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7L, "Beach", "Waves", "/sdcard/Music/beach.mp3", 185000});
            cursor.addRow(new Object[]{8L, "Clip", "Band", "/sdcard/Music/clip.aac", 1500});
            cursor.addRow(new Object[]{9L, "Ring", "Phone", "/sdcard/Music/ring.ogg", 30000});
            cursor.addRow(new Object[]{10L, "Loud", "Caps", "/sdcard/Music/LOUD.MP3", 30000});
            cursor.addRow(new Object[]{11L, "Video", null, "/sdcard/Movies/video.mp4", 2000});
            cursor.addRow(new Object[]{12L, "Broken", "None", null, 40000});
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // The store is a process-wide singleton; each test gets one on its own application.
        Field field = MusicStore.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gives each item a 30000 ms duration and distinct URL-shaped local and network paths, so the
     * test can check that both survive storage.
     */
    private static CameraMusicItem item(String title, String path) {
        CameraMusicItem item = new CameraMusicItem();
        item.setTitle(title);
        item.setArtist("Artist");
        item.setFilePath(path);
        item.setDuration(30000);
        item.setLocalPath("https://music.example.com/track/" + title);
        item.setNetworkPath("https://music.example.com/license");
        return item;
    }

    private CountDownLatch savedLatch;

    /**
     * Counts down whichever latch saveAndWait set last; it fires only while the test is registered
     * on the bus.
     */
    @Subscribe
    public void onMusicSaved(MusicItemEvent event) {
        savedLatch.countDown();
    }

    private void saveAndWait(CameraMusicItem item) throws InterruptedException {
        // A fresh latch for each save makes every call wait for its own event, for up to 5 s.
        savedLatch = new CountDownLatch(1);
        CameraMusicDataHelper.saveItemAsync(item);
        assertTrue("MusicItemEvent posted", savedLatch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void favoriteIsSavedListedAndRemoved() throws Exception {
        EventBus.getDefault().register(this);
        CameraMusicItem first = item("First", "/sdcard/Music/first.mp3");
        first.setFavorite(true);
        saveAndWait(first);
        CameraMusicItem second = item("Second", "/sdcard/Music/second.mp3");
        second.setFavorite(true);
        saveAndWait(second);
        // saving the same path again adds no second row
        saveAndWait(first);

        List<CameraMusicItem> saved = CameraMusicDataHelper.loadSavedMusic();
        assertEquals(2, saved.size());
        CameraMusicItem stored = saved.get(saved.indexOf(first));
        assertEquals("First", stored.getTitle());
        assertEquals("https://music.example.com/track/First", stored.getLocalPath());
        assertEquals("https://music.example.com/license", stored.getNetworkPath());
        assertTrue(stored.isFavorite());

        // Saving with the favorite flag cleared removes the row, which leaves only the second
        // item.
        first.setFavorite(false);
        saveAndWait(first);
        saved = CameraMusicDataHelper.loadSavedMusic();
        assertEquals(1, saved.size());
        assertEquals("/sdcard/Music/second.mp3", saved.get(0).getFilePath());
    }

    @Test
    public void deviceMusicIsFilteredByTypeAndLength() {
        // Registers the fake under MediaStore.AUTHORITY, so the helper's MediaStore query reaches
        // it.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        CameraMusicItem favorite = item("Beach", "/sdcard/Music/beach.mp3");
        favorite.setFavorite(true);
        // A saved favorite with beach.mp3's path should mark the matching device row as a
        // favorite.
        MusicStore.getInstance().saveItem(favorite);

        List<CameraMusicItem> music = CameraMusicDataHelper.loadDeviceMusic();

        assertEquals("_size>0", sSelection);
        assertEquals("title COLLATE NOCASE ASC", sSortOrder);
        // Of the six rows only beach.mp3 and video.mp4 are returned, in that order; clip.aac at
        // 1500 ms, ring.ogg, LOUD.MP3 and the row with a null path are all dropped.
        assertEquals(2, music.size());
        CameraMusicItem beach = music.get(0);
        assertEquals("/sdcard/Music/beach.mp3", beach.getFilePath());
        // The album art URI is built from the row id, 7.
        assertEquals("content://media/external/audio/albumart/7", beach.getImagePath());
        assertEquals(185000, beach.getDuration());
        assertTrue(beach.isFavorite());
        assertFalse(beach.hasHttpPath());
        CameraMusicItem video = music.get(1);
        assertEquals("/sdcard/Movies/video.mp4", video.getFilePath());
        // A null artist in the cursor comes back as "<unknown>".
        assertEquals("<unknown>", video.getArtist());
        assertFalse(video.isFavorite());
    }

    @Test
    public void onlineMusicIsReadFromTheAsset() {
        // Reads three entries from the asset; each file path is derived from the HTTP path through
        // StickerDownloads.resolvePath with "audio", which puts it under "tu_download/audio/".
        List<CameraMusicItem> music = CameraMusicDataHelper.loadOnlineMusic();

        assertEquals(3, music.size());
        CameraMusicItem first = music.get(0);
        assertEquals("Sunny Morning", first.getTitle());
        assertEquals("https://music.example.com/audio/sunny_morning.mp3", first.getHttpPath());
        assertEquals(62000, first.getDuration());
        assertEquals("https://music.example.com/track/sunny_morning", first.getLocalPath());
        assertEquals("https://music.example.com/license", first.getNetworkPath());
        assertNotNull(first.getFilePath());
        assertEquals(StickerDownloads.resolvePath(first.getHttpPath(), "audio"), first.getFilePath());
        assertTrue(first.getFilePath().endsWith("tu_download/audio/sunny_morning.mp3"));
        assertFalse(first.isFavorite());
    }
}
