/*
 * Checks that the gallery lists media added through MediaManager newest first, and that rows open
 * the right screen. @Config swaps in a plain Application, so AppManager is initialised by hand.
 * Two temporary files become a video and a photo entity with dates near Long.MAX_VALUE, which puts
 * them at the top of the list. After laying out the list, the test clicks rows 0 and 1 and checks
 * each recorded intent, then starts the preview from the second.
 */
package com.prisario.gallery.activity;

import static com.prisario.photoeditor.PhotoEditorFlowTest.start;
import static com.prisario.photoeditor.PhotoEditorFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.AppManager;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.util.ImageEntityFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import media.MediaManager;
import photo.selfie.sweet.effect.camera.R;

/**
 * The gallery lists the photos and videos the app added, newest first; a photo opens in the
 * preview and a video in the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsAddedMediaNewestFirstAndOpensThem() throws Exception {
        // With a plain Application in place, AppManager has to be given the application here
        // before MediaManager or the gallery uses it.
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        ImageEntity video = ImageEntityFactory.create(folder.newFile("clip.mp4").getAbsolutePath(), 3, 0, 0, 1000);
        // The video is one newer than the photo, so the video sorts to row 0 and the photo to row
        // 1.
        video.setDateTaken(Long.MAX_VALUE - 1);
        ImageEntity photo = ImageEntityFactory.create(folder.newFile("shot.jpg").getAbsolutePath(), 1, 0, 0, 0);
        photo.setDateTaken(Long.MAX_VALUE - 2);
        MediaManager.getInstance().addImages(Arrays.asList(video), false, true);
        MediaManager.getInstance().addImages(Arrays.asList(photo), false, false);

        MainActivity gallery = start(MainActivity.class, new Intent());
        RecyclerView recycler = gallery.findViewById(R.id.gallery_recycler);
        // Newer than anything else listed (other tests' media may be listed too).
        waitFor(() -> recycler.getAdapter().getItemCount() >= 2);
        // Measuring and laying out by hand at 1080 by 1920 makes the holders for rows 0 and 1
        // exist before they are clicked.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes each recorded intent, so the second call sees only the
        // second click.
        Intent first = shadowOf(gallery).getNextStartedActivity();
        assertEquals(OldVideoPlayActivity.class.getName(), first.getComponent().getClassName());
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent second = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), second.getComponent().getClassName());
        // The preview is built from the recorded intent; its KEY_ENTITY extra must name the same
        // file as the photo.
        start(PhotoPreviewActivity.class, second);
        // With media listed, the empty-state view must be gone.
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_empty).getVisibility());
        assertEquals(new File(photo.getPath()).getName(), new File(((ImageEntity) second.getParcelableExtra("KEY_ENTITY")).getPath()).getName());
    }
}
