/*
 * Checks the albums that MediaStorePhotoSource builds from added photos: the first, "All photos",
 * counts every photo, and each later album is one folder whose photos getAlbumPhotos returns. Two
 * empty files are created in the folders "trip" and "party", so the folder names give the album
 * names.
 */
package app.photo.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lb.library.AppManager;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaStorePhotoSourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The select screen's albums: "all photos" first with every photo, then one per folder that
     * lists only that folder's photos.
     */
    @Test
    public void albumsStartWithAllPhotosThenEachFolder() throws Exception {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        MediaStorePhotoSource source = new MediaStorePhotoSource();
        File a = new File(folder.newFolder("trip"), "a.jpg");
        File b = new File(folder.newFolder("party"), "b.jpg");
        a.createNewFile();
        b.createNewFile();
        source.addPhoto(new Photo(a.getAbsolutePath(), 1));
        source.addPhoto(new Photo(b.getAbsolutePath(), 2));

        List<Album> albums = source.getAlbums();
        assertEquals("All photos", albums.get(0).getName());
        assertEquals(source.getAllPhotos().size(), albums.get(0).getCount());
        // Skips the first album and looks for "trip"; the test passes on the first match and fails
        // with an AssertionError if no album has that name.
        for (Album album : albums.subList(1, albums.size())) {
            if (album.getName().equals("trip")) {
                List<Photo> photos = source.getAlbumPhotos(album);
                // The trip album has to list exactly a.jpg and nothing from the party folder.
                assertEquals(1, photos.size());
                assertEquals(a.getAbsolutePath(), photos.get(0).getData());
                return;
            }
        }
        throw new AssertionError("no album for the trip folder");
    }
}
