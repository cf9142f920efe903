package com.prisario.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lb.library.DensityUtil;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.video.CameraVideoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.beauty.CameraQuality;
import app.config.CameraPreferences;
import photo.selfie.sweet.effect.camera.R;

/**
 * Duet: the camera asks for a video, lays out camera and video around the picked one, and puts
 * the video icon at the corner of the video's place.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTuCameraDuetTest extends CameraScreenTestBase {

    @After
    public void dropVideo() {
        BeautyManager.getInstance().setVideo(null);
        BeautyManager.getInstance().setDuetLayout(0);
        CameraQuality.highTier = false;
    }

    @Test
    public void aPickedVideoPutsTheVideoIconAtTheVideosCorner() throws Exception {
        // Duet is offered on high-tier devices only.
        CameraQuality.init(app);
        CameraQuality.highTier = true;

        start(5);
        // Duet without a video opens the picker; it hands back an upright video.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityVideoSelect.class.getName(), picker.getComponent().getClassName());
        CameraVideoItem video = new CameraVideoItem();
        video.setPath("/sdcard/DCIM/clip.mp4");
        video.setWidth(720);
        video.setHeight(1280);
        video.setDuration(10000);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(ActivityVideoSelect.KEY_VIDEO_RESULT, video));

        View icon = activity.findViewById(R.id.tu_video_select);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        waitUntil(() -> params.leftMargin > 0 && icon.getAlpha() == 1f);

        // An upright video takes the split layout: the video fills the right half, and the icon's
        // right edge is at the view's right edge.
        int overlayWidth = activity.findViewById(R.id.overlay_view).getWidth();
        assertTrue(overlayWidth > 0);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(overlayWidth - DensityUtil.dp2px(activity, 40), params.leftMargin);

        // a cancelled pick keeps the video
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(video.getPath(), BeautyManager.getInstance().getCurrentVideo().getPath());

        // the layout popup switches the layout, kept for the next duet, and the icon moves
        String split = params.leftMargin + "," + params.topMargin;
        tap(R.id.camera_duet_position);
        ((ViewGroup) latestPopupView().findViewById(R.id.duet_position_layout)).getChildAt(2).performClick();
        idle(500);
        assertEquals(2, CameraPreferences.getInstance().getInt("duet_layout", 0));
        ViewGroup.MarginLayoutParams moved = (ViewGroup.MarginLayoutParams) icon.getLayoutParams();
        assertNotEquals(split, moved.leftMargin + "," + moved.topMargin);
    }
}
