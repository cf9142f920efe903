/*
 * Drives the bottom panel shown during video recording: it inflates the record layout with its
 * time display, fades in over 300 ms, supplies no exit animation, and hides the floating capture
 * button once attached. Events reach the panel through handleOverlayEvent. Progress events refresh
 * the time and button progress. Segment events either return to the idle overlay when no segments
 * remain or rebuild segment markers from the frame helper's tracks. Save events reset the capture
 * button and pass the data to the bottom controller. canBack reports false while this panel is
 * shown.
 */
package com.prisario.camera.overlay.bottom;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import lib.camera.core.overlay.event.RecordSegmentEvent;
import lib.camera.core.overlay.event.SaveDataEvent;
import lib.camera.core.overlay.theme.OverlayTheme;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.FrameHelper;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.model.photo.ViewParams;
import com.prisario.camera.view.FloatingTakenButton;
import com.prisario.camera.view.VideoTimeView;
import com.lb.library.DensityUtils;
import com.lb.library.ResourceUtils;

import java.util.List;

import app.camera.pipe.PipeRecorder;
import app.camera.pipe.RecordProgressEvent;

import photo.selfie.sweet.effect.camera.R;

public class RecordBottomOverlay extends BaseBottomOverlay {

    /**
     * Set in createRootView, so it stays null until the layout is inflated; updateRecordProgress
     * checks for that.
     */
    private VideoTimeView timeView;

    public RecordBottomOverlay(BaseActivity mActivity, BottomOverlayManager bottomOverlayController) {
        super(mActivity, bottomOverlayController);
    }

    @Override
    public void attachToWindow(FrameLayout frameLayout, boolean anim) {
        super.attachToWindow(frameLayout, anim);
        // Assumes the hosting activity is an ActivityTuCamera; the cast fails for any other
        // activity.
        FloatingTakenButton button = ((ActivityTuCamera) mActivity).getFloatingTakenButton();
        if (button != null) {
            hideViewWhenAttached(button);
        }
    }

    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    protected View createRootView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_record, null);
        timeView = (VideoTimeView) view.findViewById(R.id.record_time);
        return view;
    }

    @Override
    public void explainTag(OverlayTheme theme, Object obj, View view) {
        // Only views tagged "recordText" are styled. On transparent themes they get a radius-1
        // translucent black shadow; otherwise a radius of 0 clears any shadow left from an earlier
        // theme.
        if ("recordText".equals(obj)) {
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getTextColor(theme.isTransparent()));
            if (theme.isTransparent()) {
                textView.setShadowLayer(1f, 0, 0, 0x90000000);
            } else {
                textView.setShadowLayer(0f, 0, 0, 0);
            }
        }
    }

    @Override
    protected Animation getInAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        return alphaAnimation;
    }

    @Override
    protected Animation getOutAnimation() {
        return null;
    }

    @Override
    protected int getOverlayType() {
        return OVERLAY_VIDEO_RECORD;
    }

    @Override
    public int[] getTakeButtonLocation() {
        // The first two entries are both the record button size in pixels. The third is 50dp plus
        // the navigation bar height, so the offset grows with the bar.
        return new int[]{
                ResourceUtils.getDimensionPixelSize(this.mActivity, R.dimen.camera_record_button_size),
                ResourceUtils.getDimensionPixelSize(this.mActivity, R.dimen.camera_record_button_size),
                DensityUtils.dp2px(this.mActivity, 50.0f) + this.mNavigationHeight, 255
        };
    }

    @Override
    void handleOverlayEvent(Object obj) {
        if (obj instanceof RecordProgressEvent) {
            RecordProgressEvent event = (RecordProgressEvent) obj;
            updateRecordProgress(event.getTime(), event.getProgress());
        } else if (obj instanceof RecordSegmentEvent) {
            int segmentsCount = ((RecordSegmentEvent) obj).getCount();
            // A count of zero means no segments remain, so the button state is reset to 0 and the
            // controller returns to the idle overlay, skipping the marker calculation.
            if (segmentsCount == 0) {
                getTakenButton().setState(0);
                this.mCameraBottomController.popToIdleOverlay();
                return;
            }
            FrameHelper helper = TuCameraHelper.getInstance().getFrameHelper();
            List<PipeRecorder.RecordSegment> list = helper.getTracks();
            long recordDuration = helper.getDuration();
            long position = helper.getPosition();
            // Each marker is the running total of segment durations divided by the helper's
            // position. For example, durations 1000 and 2000 with position 6000 give markers
            // 0.1667 and 0.5. Only the first segmentsCount tracks are read.
            float[] pos = new float[segmentsCount];
            long lastDuration = 0;
            for (int i = 0; i < segmentsCount; i++) {
                lastDuration += list.get(i).duration;
                pos[i] = ((float) lastDuration) / ((float) position);
            }
            updateRecordProgress(recordDuration, pos);
        } else if (obj instanceof SaveDataEvent) {
            // The button is reset before the data is handed to the controller for saving.
            getTakenButton().setState(0);
            SaveDataEvent event2 = (SaveDataEvent) obj;
            this.mCameraBottomController.saveCameraData(event2.getData(), new ViewParams(((ActivityTuCamera) this.mActivity).getOverlayView()));
        }
    }

    /**
     * Because the parameter is varargs, a progress event's value and a computed marker array can
     * both be passed straight through. Each view update is skipped while its view is null.
     */
    public void updateRecordProgress(long duration, float... segments) {
        VideoTimeView videoTimeView = this.timeView;
        if (videoTimeView != null) {
            videoTimeView.updateTime(duration);
        }
        if (getTakenButton() != null) {
            getTakenButton().setProgress(segments);
        }
    }
}
