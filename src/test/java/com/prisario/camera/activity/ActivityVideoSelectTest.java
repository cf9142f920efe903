/*
 * Fills a FakeMediaStore with five videos and one photo whose durations sit on both sides of the
 * picker's limits, starts the picker with storage granted, and polls until its RecyclerView has
 * rows. One test counts the offered rows. The other gives the extractor shadow a track for one
 * file, picks the first row, presses save, and reads the CameraVideoItem handed back in the result
 * intent.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.camera.model.video.CameraVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import media.FakeMediaStore;
import photo.selfie.sweet.effect.camera.R;

/**
 * The duet video picker over a media store of six files: which videos it offers, and the video it
 * hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityVideoSelectTest {

    private ActivityVideoSelect activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // the click debounce remembers the last click of an earlier test's clock
        CameraScreenTestBase.allowNextClick();
        FakeMediaStore.install();
        // The durations bracket the limits by 1 ms: 2999 against 3000 and 300000 against 300001;
        // the 3gp clip lies in range but is not mp4. The third argument grows down the list, and
        // the second test relies on newest-first order.
        FakeMediaStore.add(true, "/sdcard/DCIM/short.mp4", 1, 2999);
        FakeMediaStore.add(true, "/sdcard/DCIM/three.mp4", 2, 3000);
        FakeMediaStore.add(true, "/sdcard/DCIM/five.mp4", 3, 300000);
        FakeMediaStore.add(true, "/sdcard/DCIM/long.mp4", 4, 300001);
        FakeMediaStore.add(true, "/sdcard/DCIM/clip.3gp", 5, 60000);
        FakeMediaStore.add(false, "/sdcard/DCIM/photo.jpg", 6, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WelcomeActivity.getPermission());
        activity = Robolectric.buildActivity(ActivityVideoSelect.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Polls for up to 3000 rounds of about 10 ms, stopping once the adapter has any rows.
        for (int i = 0; i < 3000 && list.getAdapter().getItemCount() == 0; i++) {
            idle();
        }
    }

    /**
     * The sleep gives the background query time to run; the idle then runs what it posted to the
     * main thread.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePickerListsOnlyMp4VideosOfThreeSecondsToFiveMinutes() {
        // Only three.mp4 at 3000 ms and five.mp4 at 300000 ms pass, so two rows and no empty view.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aPickedVideoIsReturnedToTheCaller() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 720, 1280);
        video.setLong(MediaFormat.KEY_DURATION, 300_000_000L);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // The track's duration is 300,000,000 µs, which is 300 s, and the returned item reports it
        // as 300000 ms.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/sdcard/DCIM/five.mp4"), video, new byte[0]);

        // Newest first: row 0 is five.mp4.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.menu_save).performClick();
        // The picker finishes only after its background work, so the looper is polled until it is
        // finishing.
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        CameraVideoItem item = shadowOf(activity).getResultIntent().getParcelableExtra(ActivityVideoSelect.KEY_VIDEO_RESULT);
        assertEquals("/sdcard/DCIM/five.mp4", item.getPath());
        assertEquals(300000, item.getDuration());
    }
}
