/*
 * Robolectric tests that drive the video picker the way the camera opens it, with a plain Activity
 * as the caller. Setup creates an empty cache file and registers a 3840×2160, 60-second HEVC track
 * for it with the shadow media extractor. It then lists the file in the fake media store, grants
 * the app's permissions, starts the picker from the captured intent and selects its only row. The
 * fields carry that state into each test. One test lays down a ready converted copy so that save
 * can return at once. The other checks that the progress overlay blocks back until it is closed.
 */
package com.prisario.camera.activity;

import static com.prisario.photoeditor.PhotoEditorFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.model.video.CameraVideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.TuSdkContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import media.FakeMediaStore;
import photo.selfie.sweet.effect.camera.R;

/**
 * The duet picker, opened as the camera opens it, on a 4K HEVC video the duet cannot decode: it is
 * converted behind a progress overlay, and the converted copy goes back to the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSelectConversionTest {
    private String source;
    private Activity camera;
    /**
     * The intent and request code the caller recorded, so that a test can check the request code
     * the result will come back under.
     */
    private ShadowActivity.IntentForResult started;
    private ActivityVideoSelect picker;
    /**
     * The conversion progress overlay; the tests read its visibility to tell whether a conversion
     * is showing.
     */
    private View overlay;

    /** The click debounce keeps the last click's time across tests, whose clocks start over. */
    @After
    public void forgetLastClick() throws Exception {
        CameraScreenTestBase.allowNextClick();
    }

    @Before
    public void openPicker() throws Exception {
        // The debounce is also reset before setup, because setup clicks save and the row, and
        // either click could be dropped as a repeat of a previous test's last click.
        forgetLastClick();
        source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "concert.mp4").getPath();
        // createNewFile returns false if the file already exists, so setup fails instead of
        // reusing a leftover file.
        assertTrue(new File(source).createNewFile());
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 3840, 2160);
        video.setLong(MediaFormat.KEY_DURATION, 60_000_000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The track is registered with no sample bytes; only its format, meaning size, codec,
        // duration and frame rate, is meant to be read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), video, new byte[0]);
        FakeMediaStore.install();
        // 60000 matches the 60-second track and is the duration the first test expects on the
        // result.
        FakeMediaStore.add(true, source, 1, 60000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WelcomeActivity.getPermission());

        // The picker is opened through its own helper from this activity, so the intent and
        // request code it starts with can be captured rather than built by hand.
        camera = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityVideoSelect.open(camera, ActivityTuCamera.REQUEST_SELECT_VIDEO);
        started = shadowOf(camera).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(ActivityVideoSelect.class, started.intent).setup().get();
        overlay = picker.findViewById(R.id.video_convert_content);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // The list fills asynchronously from the fake store; exactly one row means the single
        // registered video was found.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // Save with nothing chosen only says so.
        picker.findViewById(R.id.menu_save).performClick();
        assertEquals(picker.getString(R.string.nothing_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, overlay.getVisibility());
        // The only row is selected, so each test's save acts on the 4K video.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void aVideoConvertedBeforeGoesBackToTheCameraAsItsConvertedCopy() throws Exception {
        // The name repeats the key the picker is expected to use for a converted copy: the source
        // path's hash code, an underscore, then the file's modification time. For example, a hash
        // of 12345 and a time of 1000 give "12345_1000.mp4" in convert_cache. With that file
        // present, save should return it instead of converting.
        File converted = new File(TuSdkContext.getAppCacheDir("convert_cache", false),
                source.hashCode() + "_" + new File(source).lastModified() + ".mp4");
        assertTrue(converted.createNewFile());

        picker.findViewById(R.id.menu_save).performClick();
        waitFor(picker::isFinishing);

        // The path is the converted copy's, while the width and duration still come from the
        // source video's format and store entry.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        CameraVideoItem item = result.getParcelableExtra(ActivityVideoSelect.KEY_VIDEO_RESULT);
        assertEquals(converted.getPath(), item.getPath());
        assertEquals(3840, item.getWidth());
        assertEquals(60000, item.getDuration());
        assertEquals(ActivityTuCamera.REQUEST_SELECT_VIDEO, started.requestCode);
    }

    @Test
    public void theProgressOverlayHoldsBackUntilClosed() throws Exception {
        picker.findViewById(R.id.menu_save).performClick();
        // No converted copy exists here, so save shows the progress overlay.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        picker.onBackPressed();
        // Back is ignored while the overlay is up.
        assertFalse(picker.isFinishing());

        picker.findViewById(R.id.video_convert_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        // With the overlay closed, back finishes the picker as a plain cancel, carrying no result
        // intent.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }
}
