/*
 * Exercises the template poster path against a local content server that ContentServerRule starts
 * and stops around each test. setUp writes one green 200x100 photo, adds it to the photo source,
 * and points DownloadPaths.saveDir at a temporary folder. The first test waits for the served
 * list, taps the first template twice (once to download, once to choose a photo), picks the photo,
 * saves from the editor, and checks the saved size and colours. The second taps a template that
 * the server has no zip for and checks the dialogs and the folder. start and waitFor are shared
 * with PhotoEditorFlowTest.
 */
package com.prisario.photoeditor;

import static com.prisario.photoeditor.PhotoEditorFlowTest.start;
import static com.prisario.photoeditor.PhotoEditorFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PosterListActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.model.download.DownloadPaths;
import com.prisario.photoeditor.utils.BitmapUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.photo.bridge.MediaStorePhotoSource;
import photo.selfie.sweet.effect.camera.R;
import server.ContentServerRule;

/**
 * The template list comes from the content server; a tap downloads and unpacks a template, a
 * second tap lets the user choose a photo, and the poster saves it under the template's frame at
 * the template's size. A template whose zip the server lacks fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatePosterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Sets the server's port property before each test and clears it and stops the server after.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();
    /**
     * Absolute path of the green photo, used to find its position in the select list.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        MediaStorePhotoSource source = new MediaStorePhotoSource();
        PhotoEditor.init(app, () -> { }, source);
        File photoFile = new File(folder.getRoot(), "photo.png");
        Bitmap green = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        BitmapUtil.saveBitmap(green, photoFile, Bitmap.CompressFormat.PNG, true);
        photo = photoFile.getAbsolutePath();
        source.addPhoto(new Photo(photo, System.currentTimeMillis()));
        // Ends with "/" because paths are built by plain concatenation, for example saveDir +
        // "templates.json".
        DownloadPaths.saveDir = folder.newFolder("template").getAbsolutePath() + "/";
    }

    @Test
    public void templateIsDownloadedUnzippedAndFilledWithAPhoto() throws Exception {
        // An empty intent opens the list with no extras.
        PosterListActivity list = start(PosterListActivity.class, new Intent());
        RecyclerView recycler = list.findViewById(R.id.poster_recycler);
        // The served list (14 templates), fetched into the save folder, replaces the bundled one (12).
        waitFor(() -> new File(DownloadPaths.saveDir + "templates.json").exists() && recycler.getAdapter().getItemCount() == 14);
        // The first tap on a template that is not downloaded yet starts its download.
        clickItem(recycler, 0);
        File unzipped = new File(DownloadPaths.saveDir + "story_01");
        // Waits until the unpacked folder holds both the frame and the preview.
        waitFor(() -> new File(unzipped, "frame").exists() && new File(unzipped, "preview").exists());
        // The downloaded zip stays beside the unpacked folder.
        assertTrue(new File(DownloadPaths.saveDir + "story_01.zip").exists());

        // The second tap, with the template now ready, opens photo select; its intent is read from
        // the list's shadow.
        clickItem(recycler, 0);
        PhotoSelectActivity select = start(PhotoSelectActivity.class, shadowOf(list).getNextStartedActivity());
        RecyclerView photos = select.findViewById(R.id.select_recycler);
        waitFor(() -> photos.getAdapter().getItemCount() > 0);
        // Takes the photo's index in getAllPhotos as its adapter position; if the photo is not
        // found, the index ends at the list's size.
        int index = 0;
        for (Photo item : PhotoEditor.getDataSource().getAllPhotos()) {
            if (item.getData().equals(photo)) {
                break;
            }
            index++;
        }
        // One photo may be chosen, so the tap confirms it.
        clickItem(photos, index);
        Intent posterIntent = shadowOf(select).getNextStartedActivity();
        PhotoEditorActivity poster = start(PhotoEditorActivity.class, posterIntent);
        File saveDir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Pictures");
        // Snapshot of the names in the save folder, so the new file can be told apart after save.
        java.util.List<String> old = saveDir.exists() ? java.util.Arrays.asList(saveDir.list()) : new java.util.ArrayList<>();
        waitFor(() -> ((android.widget.ImageView) poster.findViewById(R.id.editor_preview)).getDrawable() != null);
        poster.findViewById(R.id.editor_save).performClick();
        waitFor(poster::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(poster).getResultCode());
        File saved = null;
        // Keeps the last file listed whose name is new; one new file is expected.
        for (File file : saveDir.listFiles()) {
            if (!old.contains(file.getName())) {
                saved = file;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getAbsolutePath(), options);
        // The template's size, regardless of the 200x100 photo.
        assertEquals("900x1200", options.outWidth + "x" + options.outHeight);
        // the photo fills the poster, the served frame's border over it
        Bitmap frame = BitmapFactory.decodeFile(new File(unzipped, "frame").getPath());
        // The expected colour is read from the served frame's own top-centre pixel, so the test
        // holds whatever colour the frame's border has; 0.01 of 1200 is row 12.
        PhotoEditorFlowTest.assertColor(saved, 0.5f, 0.01f, frame.getPixel(frame.getWidth() / 2, 1));
        // Row 0.6 × 1200 = 720 is expected to show the photo.
        PhotoEditorFlowTest.assertColor(saved, 0.5f, 0.6f, Color.GREEN);
    }

    @Test
    public void missingTemplateFailsAndLeavesNoFile() throws Exception {
        PosterListActivity list = start(PosterListActivity.class, new Intent());
        RecyclerView recycler = list.findViewById(R.id.poster_recycler);
        waitFor(() -> new File(DownloadPaths.saveDir + "templates.json").exists() && recycler.getAdapter().getItemCount() == 14);
        // The server has no zip for the second template.
        clickItem(recycler, 1);
        // The failed download ends (404): state back to 0, no file left behind.
        String url = DownloadPaths.baseUrl + "template/story_02.zip";
        // The download state is looked up by the pair of URL and local zip path.
        String zip = DownloadPaths.saveDir + "story_02.zip";
        // State 0 means not downloaded, which is where the failed download ends.
        waitFor(() -> com.prisario.photoeditor.model.download.DownloadHelper.getDownloadState(url, zip) == 0);
        // the download dialog, though the download ended before it was shown, has closed over the
        // failure alert
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No fragment is left attached to the list.
        assertTrue(list.getSupportFragmentManager().getFragments().isEmpty());
        // An AlertDialog is still showing after the download dialog has closed.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()));
        // Neither the zip nor an unpacked folder is left.
        assertTrue(!new File(zip).exists() && !new File(DownloadPaths.saveDir + "story_02").exists());
    }

    /**
     * Lays the list out at 1080x1920 so the holder at the position exists before it is clicked.
     */
    private static void clickItem(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
