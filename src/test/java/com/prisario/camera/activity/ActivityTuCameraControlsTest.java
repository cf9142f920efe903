/*
 * Tests the camera screen's controls on a screen started through CameraScreenTestBase. The class
 * is also an EventBus subscriber that records DataChangedEvent, PreferenceChangedEvent and
 * WatermarkEvent in one list. Tests use that list both to wait for work to finish and to check
 * that nothing unexpected was published. Private state of the camera helper, the sound player and
 * the floating shutter is read through the reflection helper field. tapPreview sends a down and an
 * up event to the overlay with idle time around them, which the focus, touch-shot and panel checks
 * rely on.
 */
package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.prisario.camera.model.SoundPlayer;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.overlay.view.ExposureCompensationSeekView;
import com.prisario.camera.overlay.view.SwitchImageButton;
import com.prisario.camera.overlay.view.TakenButton;
import com.prisario.camera.view.FloatingTakenButton;
import com.prisario.base.popup.BasePopupMenu;
import com.prisario.camera.watermarks.WatermarkEvent;

import app.config.CameraPreferences;
import event.DataChangedEvent;
import event.PreferenceChangedEvent;
import photo.selfie.sweet.effect.camera.R;

/**
 * The camera screen's controls: the More popup (speed, grid, touch shot, watermark), the top bar
 * (switch camera, flash, ratio), focus / exposure and zoom on the preview, and the settings
 * screen's result coming back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityTuCameraControlsTest extends CameraScreenTestBase {
    /**
     * A CopyOnWriteArrayList so that events added from another thread can be read while waitUntil
     * polls, without a ConcurrentModificationException.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onDataChanged(DataChangedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onPreferenceChanged(PreferenceChangedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onWatermarkChanged(WatermarkEvent event) {
        events.add(event);
    }

    @Test
    public void closingTheScreenEndsItsRenderThread() {
        // Threads from earlier tests may still exist, so the count taken before start is the
        // baseline, not zero.
        long before = renderThreads();
        start(ActivityTuCamera.START_FOR_NONE);
        // pause, stop and destroy follow the order of a real close; the render thread count must
        // then fall back to the baseline.
        controller.pause().stop().destroy();
        controller = null;
        waitUntil(() -> renderThreads() <= before);
    }

    private static long renderThreads() {
        // Counts live threads whose name is exactly DispatchQueue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("DispatchQueue")).count();
    }

    @Test
    public void speedFromMorePopupSlowsTheRecordedTime() throws Exception {
        start(ActivityTuCamera.START_FOR_VIDEO);
        idle(500);
        tap(R.id.camera_more);
        View popup = latestPopupView();
        // The shutter sound row is hidden on a screen started for video.
        assertEquals(View.GONE, popup.findViewById(R.id.camera_shutter_sound).getVisibility());
        tap(popup.findViewById(R.id.camera_speed));
        ViewFlipper pages = popup.findViewById(R.id.view_flipper);
        // Choosing speed flips the popup to its second page, at index 1.
        assertEquals(1, pages.getDisplayedChild());
        ViewGroup speeds = popup.findViewById(R.id.speed_layout);
        tap(speeds.getChildAt(4)); // 2x: half the recorded time
        // The fifth child stores the speed value 4.
        assertEquals(4, CameraPreferences.getInstance().getVideoSpeed());
        tap(popup.findViewById(R.id.speed_back_btn));
        assertEquals(0, pages.getDisplayedChild());
        // The popup is released before the shutter is tapped.
        BasePopupMenu.releasePopupWindow();

        // frames carry wall-clock time: at 2x the recording grows at half of it
        TakenButton shutter = activity.findViewById(R.id.fu_base_take_pic);
        tap(shutter);
        long startedAt = System.currentTimeMillis();
        idle(1000);
        tap(shutter);
        long wall = System.currentTimeMillis() - startedAt;
        long recorded = TuCameraHelper.getInstance().getCaptureProcessor().getCurrentDuration();
        assertTrue(recorded > 0);
        // For 1000 ms of idling, a 2x speed should record about 500 ms; the bound is half the
        // measured wall time plus 40 ms of slack. The message prints both values.
        assertTrue(recorded + " of " + wall, recorded <= wall / 2 + 40);
    }

    @Test
    public void gridTouchShotAndWatermarkFromMorePopup() throws Exception {
        start(ActivityTuCamera.START_FOR_NONE);
        tap(R.id.camera_more);
        View popup = latestPopupView();
        tap(popup.findViewById(R.id.camera_grid_line));
        // One tap on the grid entry stores line type 1.
        assertEquals(1, CameraPreferences.getInstance().getLineType());
        tap(popup.findViewById(R.id.touch_switch));
        assertTrue(CameraPreferences.getInstance().isTouchTakeShoot());
        // the watermark entry opens the watermark panel, and closes it when it is showing
        tap(popup.findViewById(R.id.camera_watermark));
        // topOverlay reports 10 while the watermark panel is open and 0 once it has closed.
        assertEquals(10, topOverlay());
        BasePopupMenu.releasePopupWindow();
        tap(R.id.camera_more);
        tap(latestPopupView().findViewById(R.id.camera_watermark));
        assertEquals(0, topOverlay());
        BasePopupMenu.releasePopupWindow();

        // a tap on the preview focuses, and with touch shot on it takes a photo
        CameraPreferences.getInstance().setQuickOperatePhoto(false);
        tapPreview(300, 500);
        // The touch shot runs asynchronously; the first recorded event is taken as its end before
        // the saved files are counted.
        waitUntil(() -> !events.isEmpty());
        assertEquals(1, savedFiles("IMG_", ".jpg").length);
    }

    @Test
    public void tapFocusesResetsExposureAndFirstClosesAnOpenPanel() throws Exception {
        start(ActivityTuCamera.START_FOR_BEAUTY);
        // A screen started for beauty opens with overlay 1.
        assertEquals(1, topOverlay());
        View focus = activity.findViewById(R.id.photograph_focus);
        ExposureCompensationSeekView exposure = activity.findViewById(R.id.exposure_compensation_seek);
        // the first tap only closes the beauty panel
        tapPreview(300, 500);
        assertEquals(0, topOverlay());
        // The first tap only closes the panel, so the focus indicator does not appear.
        assertNotEquals(View.VISIBLE, focus.getVisibility());

        tapPreview(300, 500);
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertEquals(View.VISIBLE, exposure.getVisibility());
        // Exposure compensation is offered with a maximum of 24.
        assertEquals(24, exposure.getMax());
        idle(1500);
        // After 1.5 s the indicator becomes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, focus.getVisibility());
        // the focus beep sounds, as the settings' "Mute focus beep" is off
        SoundPool sounds = (SoundPool) field(SoundPlayer.getInstance(), "soundPool");
        waitUntil(() -> shadowOf(sounds).wasResourcePlayed(R.raw.focus_complete));
        // no touch shot unless asked for
        assertEquals(0, savedFiles("IMG_", ".jpg").length);

        // pinch zoom: in past the dead zone switches zoom on, out switches it off
        activity.requestCameraZoom(1.5f);
        // A scale of 1.5 turns zoom on and a scale of 0.8 turns it off.
        assertTrue(camera().cameraParams().isZoomEnabled());
        activity.requestCameraZoom(0.8f);
        assertFalse(camera().cameraParams().isZoomEnabled());
    }

    @Test
    public void topBarSwitchesCameraFlashAndRatio() throws Exception {
        start(ActivityTuCamera.START_FOR_NONE);
        // front camera in photo mode: the screen flash, stored for the front camera
        assertTrue(TuCameraHelper.getInstance().isFrontFacing());
        SwitchImageButton flash = activity.findViewById(R.id.camera_flash);
        tap(flash);
        // Flash modes are stored per camera: the front camera gets 1 and the back camera keeps 0.
        assertEquals(1, CameraPreferences.getInstance().getFlashMode(true));
        assertEquals(0, CameraPreferences.getInstance().getFlashMode(false));

        // the back camera's flash unit: its own mode shows, and each tap's mode reaches the camera
        tap(R.id.camera_switch);
        assertFalse(TuCameraHelper.getInstance().isFrontFacing());
        idle(100);
        // After switching, the button shows the back camera's own mode at index 0, not the front
        // camera's 1.
        assertEquals(0, flash.getDrawableIndex());
        tap(flash);
        assertEquals(CameraConfigs.CameraFlash.Torch, camera().cameraParams().getFlashMode());
        tap(flash);
        assertEquals(0, flash.getDrawableIndex());
        // Two taps bring the back camera's flash from Torch back to index 0 and Off.
        assertEquals(CameraConfigs.CameraFlash.Off, camera().cameraParams().getFlashMode());
        tap(R.id.camera_switch);
        assertTrue(TuCameraHelper.getInstance().isFrontFacing());

        // The preview size is captured first because the ratio change reaches it asynchronously.
        TuSdkSize before = TuCameraHelper.getInstance().getPreviewSize();
        tap(R.id.camera_screen_ratio);
        assertEquals(1, CameraPreferences.getInstance().getPreviewRatio());
        waitUntil(() -> !before.equals(TuCameraHelper.getInstance().getPreviewSize()));
    }

    @Test
    public void settingsResultReachesTheCameraScreen() throws Exception {
        start(ActivityTuCamera.START_FOR_NONE);
        View burstOff = activity.findViewById(R.id.continuous_shooting_close_btn);
        assertNotEquals(View.VISIBLE, burstOff.getVisibility());
        tap(R.id.camera_more);
        tap(latestPopupView().findViewById(R.id.camera_setting));
        // The same intent is used to build SettingActivity and to deliver its result back.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;

        Activity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // Waits for the setting rows to be created before tapping them.
        waitUntil(() -> settings.findViewById(R.id.setting_item_continuous_shooting) != null);
        tap(settings.findViewById(R.id.setting_item_continuous_shooting));
        tap(settings.findViewById(R.id.setting_floating_shutter_button));
        settings.onBackPressed();
        // Hands the settings screen's result code and data to the camera screen, as the system
        // would after a back press.
        shadowOf(activity).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(500);
        assertEquals(View.VISIBLE, burstOff.getVisibility());
        FloatingTakenButton floating = activity.getFloatingTakenButton();
        // mShown is private, so it is read reflectively.
        assertTrue((boolean) field(floating, "mShown"));
        // nothing else changed: no preference event
        assertTrue(events.isEmpty());
    }

    @Test
    public void locationAskedByWatermarkPanelIsExplainedWhenRefusedAndRefreshesWhenGranted() {
        start(ActivityTuCamera.START_FOR_WATERMARK);
        assertEquals(10, topOverlay());
        tap(R.id.edit_location);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both locations are denied: a settings dialog shows and no event is published.
        activity.onRequestPermissionsResult(246, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle(300);
        Dialog settingsDialog = ShadowDialog.getLatestDialog();
        assertTrue(settingsDialog.isShowing());
        assertTrue(events.isEmpty());
        settingsDialog.dismiss();

        // The shadow app is granted the permissions too, so a later permission check agrees with
        // the granted result.
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(246, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(300);
        // Granting publishes exactly one event, a WatermarkEvent.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof WatermarkEvent);
    }

    /**
     * Idles 600 ms so the screen settles first. It then sends a down and an up at the same point
     * 50 ms apart, and idles 400 ms so the tap's handlers run.
     */
    private void tapPreview(float x, float y) {
        idle(600);
        View overlay = activity.getOverlayView();
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
    }

    /**
     * Reads the helper's private camera field.
     */
    private static TuCamera camera() throws Exception {
        return (TuCamera) field(TuCameraHelper.getInstance(), "camera");
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
