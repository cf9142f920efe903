/*
 * Drives the camera screen through CameraScreenTestBase: each test starts it, presses the shutter
 * with the debounced tap helper, then polls with waitUntil until the background save has posted
 * DataChangedEvents into the shared changes list or the bottom controller's top overlay has
 * reached an expected value. Results are read from the camera folder through savedFiles, from
 * MediaManager, from the media scanner and toast shadows, and from intents the activity started.
 * Tests that turn quick-operate off expect the file to be written at once. Tests that leave it at
 * its default stop at overlay 7 with nothing yet in the folder.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import com.prisario.base.popup.BasePopupMenu;
import com.prisario.camera.overlay.view.OperationItemView;
import com.prisario.camera.overlay.view.SwitchImageButton;
import com.prisario.camera.overlay.view.TakenButton;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.util.GalleryInitializer;
import com.prisario.photoeditor.activity.PhotoEditorActivity;

import app.config.CameraPreferences;
import app.storage.SdcardHelper;
import media.FakeMediaStore;
import media.MediaManager;
import photo.selfie.sweet.effect.camera.R;

/**
 * Photos through the camera screen's shutter: saved at once, after the timer, as a burst, or
 * through the result panel's edit / save / back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityTuCameraPhotoTest extends CameraScreenTestBase {

    @Test
    public void photoWithoutResultPanelLandsInCameraFolder() throws Exception {
        // With quick-operate off the shutter writes straight to the camera folder, instead of
        // stopping on overlay 7 as resultPanelEditsAndSaves does.
        CameraPreferences.getInstance().setQuickOperatePhoto(false);
        start(ActivityTuCamera.START_FOR_NONE);
        TakenButton shutter = activity.findViewById(R.id.fu_base_take_pic);
        // tap idles 600 ms before clicking, so this first press clears the debounce; the
        // performClick below follows with no idle at all.
        tap(shutter);
        // a second press inside the shutter's debounce takes no second photo
        shutter.performClick();
        // The save runs off the main thread, so the test polls for the first change event; the
        // extra second gives a wrongly accepted second press time to show up before the counts are
        // checked.
        waitUntil(() -> !changes.isEmpty());
        idle(1000);

        File[] saved = savedFiles("IMG_", ".jpg");
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // Exactly one event, besides exactly one file, shows that the second press did no work at
        // all rather than overwriting the same file.
        assertEquals(1, changes.size());
        assertEquals(saved[0].getPath(), MediaManager.getInstance().getLatestThumbPath());
        // a JPEG that names the device, announced to the system's media
        assertEquals(Build.MODEL, new ExifInterface(saved[0].getPath()).getAttribute(ExifInterface.TAG_MODEL));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals(app.getString(R.string.save_photo_success), ShadowToast.getTextOfLatestToast());
        // Overlay and shutter state are both back at 0, the values they hold before any press.
        assertEquals(0, topOverlay());
        assertEquals(0, shutter.getState());

        // another app's newer photo in the media store reaches the screen's gallery thumbnail
        FakeMediaStore.install();
        String other = new File(SdcardHelper.getCameraPath(), "other.jpg").getPath();
        // The date is one minute ahead of now, so this entry sorts newer than the photo just
        // taken.
        FakeMediaStore.add(false, other, System.currentTimeMillis() + 60000, 0);
        // GalleryInitializer guards itself with the static sInitialized flag; clearing it by
        // reflection makes initialize() run again against the fake store installed above.
        Field once = GalleryInitializer.class.getDeclaredField("sInitialized");
        once.setAccessible(true);
        once.setBoolean(null, false);
        GalleryInitializer.initialize();
        // The change notification on the images URI is what prompts the screen to reload its
        // gallery thumbnail.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        View thumb = ((OperationItemView) activity.findViewById(R.id.camera_gallery)).getImageView();
        // Glide keeps its request in the view's tag, and the request's text contains
        // "model=<path>,"; the trailing comma stops a longer path that starts with the same text
        // from matching.
        waitUntil(() -> String.valueOf(thumb.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("model=" + other + ","));
    }

    @Test
    public void photoCarriesItsPositionOnlyWhileRecordLocationIsOn() throws Exception {
        CameraPreferences.getInstance().setQuickOperatePhoto(false);
        // Permissions and a simulated GPS fix are in place before the screen starts, so a position
        // is available when each photo is taken.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        start(ActivityTuCamera.START_FOR_NONE);
        // One screen, two shots: the first with record-location off, the second with it on, so the
        // preference is checked as it stands at each shot.
        for (boolean record : new boolean[]{false, true}) {
            CameraPreferences.getInstance().setBoolean("pref_camera_recordlocation_key", record);
            // Copied into an effectively final local for the lambda, so the wait is for this
            // shot's event only.
            int before = changes.size();
            tap(R.id.fu_base_take_pic);
            waitUntil(() -> changes.size() > before);
            // Entry 0 is taken as the photo just saved.
            ImageEntity photo = MediaManager.getInstance().getAllImages().get(0);
            double[] exif = new ExifInterface(photo.getPath()).getLatLong();
            // getLatLong returns null when the file has no GPS tags; mapping null to 0 lets one
            // assertion cover both runs, with a tolerance of 1e-4 degrees.
            assertEquals(record ? 48.8566 : 0, exif == null ? 0 : exif[0], 1e-4);
            // The media entity's longitude is checked as well, which is 0 on the run without
            // location.
            assertEquals(record ? 2.3522 : 0, photo.getLongitude(), 1e-4);
        }
    }

    @Test
    public void photosTakenWithinOneSecondEachKeepTheirFile() {
        CameraPreferences.getInstance().setQuickOperatePhoto(false);
        start(ActivityTuCamera.START_FOR_NONE);
        // Each tap advances the clock only 600 ms, so all three photos fall inside a couple of
        // seconds; waiting for exactly shot events means each save has finished before the next
        // press.
        for (int shot = 1; shot <= 3; shot++) {
            int shots = shot;
            tap(R.id.fu_base_take_pic);
            waitUntil(() -> changes.size() == shots);
        }
        assertEquals(3, savedFiles("IMG_", ".jpg").length);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void timerFromMorePopupDelaysThePhotoAndSecondPressCancels() throws Exception {
        start(ActivityTuCamera.START_FOR_NONE);
        tap(R.id.camera_more);
        // The popup is not part of the activity's views, so its content is read through
        // latestPopupView, the last entry in BasePopupMenu's static list.
        SwitchImageButton timer = latestPopupView().findViewById(R.id.camera_timer);
        tap(timer);
        // Preferences are cleared before each test, and one tap on the timer button leaves the
        // countdown index at 1.
        assertEquals(1, CameraPreferences.getInstance().getCountDownTimeIndex());
        // Released so the popup does not stay open over the shutter taps that follow.
        BasePopupMenu.releasePopupWindow();

        TakenButton shutter = activity.findViewById(R.id.fu_base_take_pic);
        tap(shutter);
        assertEquals(4, topOverlay());
        assertEquals(1, shutter.getState());
        // the digit starts at its layout's 72sp
        TextView digit = activity.findViewById(R.id.camera_count_down);
        // 72sp in pixels is 72 × scaledDensity; at xhdpi with the default font scale that is 72 ×
        // 2 = 144 px, checked to within 1 px.
        assertEquals(72 * app.getResources().getDisplayMetrics().scaledDensity, digit.getTextSize(), 1f);
        // pressed again during the countdown: cancelled, no photo
        tap(shutter);
        // Four seconds of clock with overlay and state back at 0 and no photo shows the cancel
        // held.
        idle(4000);
        assertEquals(0, topOverlay());
        assertEquals(0, shutter.getState());

        // A third press starts a fresh countdown: after two seconds the overlay is still 4, and
        // only later does the photo reach overlay 7.
        tap(shutter);
        idle(2000);
        assertEquals(4, topOverlay());
        waitUntil(() -> topOverlay() == 7);
        // Quick-operate is left at its default here, so the photo waits on overlay 7 and nothing
        // is in the folder.
        assertEquals(0, savedFiles("IMG_", ".jpg").length);
    }

    @Test
    public void burstStopsAtItsCountAndCanBeTurnedOff() {
        CameraPreferences.getInstance().setQuickOperatePhoto(false);
        CameraPreferences.getInstance().putBoolean("continuous_shooting", true);
        CameraPreferences.getInstance().putInt("continuous_shooting_count", 1); // 3 shots
        start(ActivityTuCamera.START_FOR_NONE);
        View burstOff = activity.findViewById(R.id.continuous_shooting_close_btn);
        // The burst-off button is visible because continuous shooting was already on when the
        // screen started.
        assertEquals(View.VISIBLE, burstOff.getVisibility());

        tap(R.id.fu_base_take_pic);
        // Overlay 9 holds while the burst runs, and the counter text is read during that time.
        waitUntil(() -> topOverlay() == 9);
        TextView counter = activity.findViewById(R.id.camera_count_view);
        waitUntil(() -> "2 / 3".equals(counter.getText().toString()));
        // The burst ends on its own once its count is reached; the extra second lets the last save
        // post its event before the counts are checked.
        waitUntil(() -> topOverlay() == 0);
        idle(1000);
        assertEquals(3, savedFiles("IMG_", ".jpg").length);
        assertEquals(3, changes.size());

        // With the burst turned off, one press adds exactly one event and one file, taking the
        // totals from 3 to 4.
        tap(burstOff);
        tap(R.id.fu_base_take_pic);
        waitUntil(() -> changes.size() == 4);
        assertEquals(4, savedFiles("IMG_", ".jpg").length);
    }

    @Test
    public void resultPanelEditsAndSaves() {
        // Quick-operate is left at its default, so the shot stops on overlay 7 and the edit, share
        // and save buttons are reached from there.
        start(ActivityTuCamera.START_FOR_NONE);
        tap(R.id.fu_base_take_pic);
        waitUntil(() -> topOverlay() == 7);
        // The play icon on this panel stays INVISIBLE for a photo; the video test expects it
        // VISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.camera_save_video_icon).getVisibility());

        // edit: the photo goes to the editor through a cache file
        tap(R.id.camera_save_edit);
        // The cache file is written and the editor started after the click, so the looper is
        // advanced before both are checked.
        idle(500);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(new File(activity.getExternalCacheDir(), "camera_photo").length() > 0);
        // Editing leaves the camera folder untouched.
        assertEquals(0, savedFiles("IMG_", ".jpg").length);

        // share: the photo goes to a chooser as an image stream
        tap(R.id.camera_save_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // save: into the camera folder, back to the idle panel
        tap(R.id.camera_save_download);
        // The overlay returns to 0 at the tap itself, while the file is written in the background
        // until its change event arrives.
        assertEquals(0, topOverlay());
        waitUntil(() -> !changes.isEmpty());
        assertEquals(1, savedFiles("IMG_", ".jpg").length);
    }

    @Test
    public void resultPanelBackDropsThePhoto() {
        start(ActivityTuCamera.START_FOR_NONE);
        tap(R.id.fu_base_take_pic);
        waitUntil(() -> topOverlay() == 7);
        // Back on overlay 7 drops the shot: no file and no change event, and the overlay returns
        // to 0.
        activity.onBackPressed();
        idle(1000);
        assertEquals(0, topOverlay());
        assertEquals(0, savedFiles("IMG_", ".jpg").length);
        assertTrue(changes.isEmpty());
    }
}
