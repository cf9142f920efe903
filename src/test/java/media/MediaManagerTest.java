/*
 * Checks MediaManager's latest-item and hiding logic against FakeMediaStore, which setUp installs
 * empty. The single test stores one old photo and one newer video, adds a freshly saved photo that
 * the store does not know, and hides and then shows that photo's album.
 */
package media;

import static org.junit.Assert.assertEquals;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.util.ImageEntityFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        FakeMediaStore.install();
    }

    @Test
    public void theLatestMediaOfTheStoreAndOfTheAppsOwnSavesComeFirst() throws Exception {
        FakeMediaStore.add(false, "/sdcard/DCIM/old.jpg", 1000, 0);
        FakeMediaStore.add(true, "/sdcard/DCIM/clip.mp4", 2000, 5000);
        MediaManager manager = MediaManager.getInstance();
        // The video's datetaken of 2000 is later than the photo's 1000, so the video gives the
        // latest thumbnail.
        assertEquals("/sdcard/DCIM/clip.mp4", manager.getLatestThumbPath());

        // A photo just saved is listed before the media scanner has indexed it.
        File camera = folder.newFolder("Camera");
        String saved = new File(camera, "shot.jpg").getPath();
        new File(saved).createNewFile();
        ImageEntity entity = ImageEntityFactory.create(saved, 1, 100, 100, 0);
        // The entry is added directly; the fake store never receives a row for it.
        manager.addImages(Collections.singletonList(entity), false, false);

        assertEquals(saved, manager.getLatestThumbPath());
        assertEquals(saved, manager.getLatestImagePath(entity.getBucketId()));
        // Two images (old.jpg and shot.jpg), while the video count stays 1.
        assertEquals(2, manager.getAllImages().size());
        assertEquals(1, manager.queryVideos(true, 0).size());

        // A hidden album is left out until it is shown again.
        manager.setAlbumHidden(camera.getPath(), true);
        // With Camera hidden, the latest item falls back to the clip.
        assertEquals("/sdcard/DCIM/clip.mp4", manager.getLatestThumbPath());
        manager.setAlbumHidden(camera.getPath(), false);
        assertEquals(saved, manager.getLatestThumbPath());
    }
}
