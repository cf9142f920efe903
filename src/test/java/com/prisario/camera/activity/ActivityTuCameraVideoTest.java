/*
 * Records video on the camera screen started in video mode, reading the segment count and running
 * duration from the VideoRecordManager that TuCameraHelper hands out. recordSegment presses the
 * shutter, waits until that duration has grown by the asked amount, and presses again to pause,
 * checking state 2 and overlay 5 while recording and state 3 and overlay 6 once paused. Save,
 * delete and discard are tapped inside the fu_base_bottom panel. Results are then checked in the
 * camera folder, MediaManager, started intents, dialogs and toasts. Every test must call
 * startVideo first, since it fills the shutter and recorder fields the other helpers use.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.model.VideoRecordManager;
import com.prisario.camera.overlay.view.TakenButton;
import com.prisario.gallery.activity.OldVideoPlayActivity;
import com.lb.library.dialog.CommenMaterialDialog;

import app.config.CameraPreferences;
import media.MediaManager;
import photo.selfie.sweet.effect.camera.R;

/**
 * Video through the camera screen's shutter: recorded in segments (press to pause, press to go
 * on), the last segment deleted from the pause panel, then saved or discarded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityTuCameraVideoTest extends CameraScreenTestBase {
    private TakenButton shutter;
    private VideoRecordManager recorder;

    private void startVideo() {
        start(ActivityTuCamera.START_FOR_VIDEO);
        idle(500);
        // Camera model 1 confirms the START_FOR_VIDEO mode took effect before any press.
        assertEquals(1, activity.getCameraModel());
        shutter = activity.findViewById(R.id.fu_base_take_pic);
        recorder = TuCameraHelper.getInstance().getCaptureProcessor();
    }

    /** Records one more segment of at least the given time, then pauses. */
    private void recordSegment(long ms) {
        // The duration is read first, so the wait below counts only time added by this segment.
        long before = recorder.getCurrentDuration();
        tap(shutter);
        assertEquals(2, shutter.getState());
        assertEquals(5, topOverlay());
        // Recording advances on other threads; waitUntil keeps idling the main looper until the
        // duration has grown by at least ms.
        waitUntil(() -> recorder.getCurrentDuration() >= before + ms);
        tap(shutter);
        assertEquals(3, shutter.getState());
        assertEquals(6, topOverlay());
    }

    private void tapOnPanel(int id) {
        // The id is looked up only under fu_base_bottom, and the first view with that id in that
        // subtree is tapped.
        tap(activity.findViewById(R.id.fu_base_bottom).findViewById(id));
    }

    @Test
    public void segmentsPausedLastDeletedAndSaved() throws Exception {
        startVideo();
        recordSegment(1200);
        // Kept so that, after the second segment is deleted, the duration can be checked as
        // exactly the first segment's.
        long first = recorder.getCurrentDuration();
        recordSegment(500);
        assertEquals(2, recorder.getSegmentCount());

        // Deleting drops only the last segment: the count goes from 2 to 1, the duration returns
        // to first, and the shutter stays paused at state 3.
        tapOnPanel(R.id.camera_delete);
        assertEquals(1, recorder.getSegmentCount());
        assertEquals(first, recorder.getCurrentDuration());
        assertEquals(3, shutter.getState());

        // Saving from the pause panel moves to overlay 7, where the play icon is visible for
        // video.
        tapOnPanel(R.id.camera_save);
        assertEquals(7, topOverlay());
        View play = activity.findViewById(R.id.camera_save_video_icon);
        assertEquals(View.VISIBLE, play.getVisibility());
        tap(play);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(OldVideoPlayActivity.class.getName(), player.getComponent().getClassName());

        // share: the recording, not yet in the media store, goes out through the file provider
        tap(R.id.camera_save_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream's authority is the package name plus ".fileprovider".
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());

        tap(R.id.camera_save_download);
        assertEquals(0, topOverlay());
        assertEquals(0, shutter.getState());
        waitUntil(() -> !changes.isEmpty());
        File[] saved = savedFiles("VID_", ".mp4");
        assertEquals(1, saved.length);
        // the saved file lists the kept take alone, and the next recording starts empty
        String table = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.ISO_8859_1);
        // The whole text is the failure message, so a failed check shows what the file held; only
        // the first segment's duration should be listed.
        assertTrue(table, table.contains("segments=[" + first + "]"));
        // the gallery gets the copy in the camera folder, not the recording
        assertEquals(saved[0].getPath(), MediaManager.getInstance().getLatestThumbPath());
        // After saving, the next press starts a new recording holding a single segment.
        tap(shutter);
        assertEquals(1, recorder.getSegmentCount());
    }

    @Test
    public void tooShortIsNotSavedAndDeletingEverySegmentEndsTheRecording() throws Exception {
        startVideo();
        // recorded and paused at once (frames carry wall-clock time)
        tap(shutter);
        // The debounce is cleared so the second press, made with no idle in between, is accepted,
        // giving a segment of almost no length.
        allowNextClick();
        shutter.performClick();
        assertEquals(6, topOverlay());
        tapOnPanel(R.id.camera_save);
        // Saving is refused with the too-short toast, and the pause panel, overlay 6, stays.
        assertEquals(app.getString(R.string.save_video_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(6, topOverlay());

        // Deleting the only segment ends the recording: overlay and state return to 0 and nothing
        // is written.
        tapOnPanel(R.id.camera_delete);
        assertEquals(0, recorder.getSegmentCount());
        assertEquals(0, topOverlay());
        assertEquals(0, shutter.getState());
        assertEquals(0, savedFiles("VID_", ".mp4").length);
    }

    @Test
    public void backOnThePausePanelAsksAndDiscards() {
        startVideo();
        recordSegment(1200);
        // Back on the pause panel does not leave it; it shows a dialog and the overlay stays 6.
        activity.onBackPressed();
        assertEquals(6, topOverlay());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // cancel keeps the recording
        ((CommenMaterialDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        assertEquals(6, topOverlay());
        assertEquals(1, recorder.getSegmentCount());

        // Discard also asks; confirming with the positive button clears every segment, returns to
        // overlay 0 and state 0, and writes no file.
        tapOnPanel(R.id.camera_discard);
        dialog = ShadowDialog.getLatestDialog();
        ((CommenMaterialDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        assertFalse(dialog.isShowing());
        assertEquals(0, topOverlay());
        assertEquals(0, shutter.getState());
        assertEquals(0, recorder.getSegmentCount());
        assertEquals(0, savedFiles("VID_", ".mp4").length);
    }

    @Test
    public void durationLimitEndsRecordingOnTheResultPanel() {
        // A limit of 1 yields a recording stopped at exactly 1000 ms, as checked below.
        CameraPreferences.getInstance().setVideoDuration(1);
        startVideo();
        tap(shutter);
        waitUntil(() -> topOverlay() == 7);
        assertEquals(0, shutter.getState());
        assertEquals(1000, recorder.getCurrentDuration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_save_video_icon).getVisibility());
        // saved, the next recording starts empty and records
        tap(R.id.camera_save_download);
        tap(shutter);
        // Right after the press the new recording is at 0 and then grows, so the saved one was not
        // carried over.
        assertEquals(0, recorder.getCurrentDuration());
        waitUntil(() -> recorder.getCurrentDuration() > 0);
    }

    @Test
    public void leavingTheScreenWhileRecordingPausesIt() {
        startVideo();
        tap(shutter);
        waitUntil(() -> recorder.getCurrentDuration() > 0);
        // Pausing the activity through its controller pauses the recording, as the user leaving
        // the screen would.
        controller.pause();
        assertEquals(3, shutter.getState());
        assertEquals(6, topOverlay());
        // After resume, one press goes back to recording at state 2 and overlay 5.
        controller.resume();
        tap(shutter);
        assertEquals(2, shutter.getState());
        assertEquals(5, topOverlay());
    }
}
