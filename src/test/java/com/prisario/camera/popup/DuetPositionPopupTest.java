package com.prisario.camera.popup;

import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.openCamera;
import static com.prisario.camera.overlay.bottom.BeautyBottomOverlayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.ActivityVideoSelect;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.video.CameraVideoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.beauty.CameraQuality;
import app.config.CameraPreferences;
import photo.selfie.sweet.effect.camera.R;

/**
 * Duet: the chosen video's icon is placed over the preview for the duet layout, and the layout
 * popup switches the layout, which moves the icon.
 */
@RunWith(RobolectricTestRunner.class)
public class DuetPositionPopupTest {

    @After
    public void tearDown() {
        CameraQuality.highTier = false;
        BeautyManager.getInstance().setVideo(null);
        BeautyManager.getInstance().setDuetLayout(0);
    }

    @Test
    public void layoutPopupSwitchesLayoutAndMovesTheVideoIcon() {
        // duet is offered on high-tier devices only
        CameraQuality.init(RuntimeEnvironment.getApplication());
        CameraQuality.highTier = true;
        CameraPreferences.getInstance().putInt("duet_layout", 0);
        BeautyManager.getInstance().setDuetLayout(0);
        BeautyManager.getInstance().setVideo(null);
        ActivityTuCamera camera = openCamera(ActivityTuCamera.START_FOR_VIDEO_DUET);
        assertEquals(2, camera.getCameraModel());
        // duet without a video opens the video picker; the picked video comes back
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(ActivityVideoSelect.class.getName(), pick.getComponent().getClassName());
        CameraVideoItem video = new CameraVideoItem();
        video.setPath(camera.getCacheDir() + "/duet.mp4");
        video.setWidth(720);
        video.setHeight(1280);
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("KEY_VIDEO_RESULT", video));
        waitFor(() -> true);
        View icon = camera.findViewById(R.id.tu_video_select);
        ViewGroup.MarginLayoutParams split = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) icon.getLayoutParams());
        assertEquals(1f, icon.getAlpha(), 0);

        // a cancelled pick keeps the video
        shadowOf(camera).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(video.getPath(), BeautyManager.getInstance().getCurrentVideo().getPath());

        View position = camera.findViewById(R.id.camera_duet_position);
        assertEquals(View.VISIBLE, position.getVisibility());
        position.performClick();
        waitFor(() -> true);
        ViewGroup layouts = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.duet_position_layout) != null) {
                layouts = window.findViewById(R.id.duet_position_layout);
            }
        }
        layouts.getChildAt(2).performClick();
        waitFor(() -> true);
        assertEquals(2, BeautyManager.getInstance().getDuetLayout());
        assertEquals(2, CameraPreferences.getInstance().getInt("duet_layout", 0));
        ViewGroup.MarginLayoutParams top = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        assertNotEquals(split.leftMargin + "," + split.topMargin, top.leftMargin + "," + top.topMargin);
        assertEquals(1f, icon.getAlpha(), 0);
    }
}
