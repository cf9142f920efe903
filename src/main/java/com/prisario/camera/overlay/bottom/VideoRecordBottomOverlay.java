/*
 * Shows the recording panel while a video is recorded and passes the floating taken button to
 * hideViewWhenAttached. It reacts to events that CameraBottomController.dispatchEvent broadcasts
 * to every overlay. SegmentProgress updates the elapsed time and the taken button's progress.
 * SegmentRemovedEvent rebuilds that progress from the remaining segments, or resets to idle when
 * none are left. PhotoCapturedEvent resets the button and passes the saved data to
 * handleTakenResult. These reactions run whether or not this overlay is on top.
 */
package com.prisario.camera.overlay.bottom;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.beauty.MediaWriter;
import app.beauty.SegmentProgress;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.model.VideoRecordManager;
import com.prisario.camera.overlay.view.TakenButton;
import com.prisario.camera.view.FloatingTakenButton;
import com.prisario.camera.view.VideoTimeView;
import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;

import camera.CameraViewParams;

import event.PhotoCapturedEvent;
import event.SegmentRemovedEvent;

import theme.PreviewOptions;

import java.util.List;

import photo.selfie.sweet.effect.camera.R;

public class VideoRecordBottomOverlay extends BaseBottomOverlay {
    private VideoTimeView recordTimeView;

    public VideoRecordBottomOverlay(BaseActivity activity, CameraBottomController controller) {
        super(activity, controller);
    }

    @Override
    public void attachToWindow(FrameLayout container, boolean animated) {
        super.attachToWindow(container, animated);
        FloatingTakenButton takenButton = ((ActivityTuCamera) mActivity).getFloatingTakenButton();
        if (takenButton != null) {
            hideViewWhenAttached(takenButton);
        }
    }


    /**
     * The time view is null before createRootView and a null taken button is skipped; the percents
     * go unchanged to setProgress.
     */
    public void updateRecordProgress(long recordTime, float... percents) {
        if (recordTimeView != null) {
            recordTimeView.updateTime(recordTime);
        }
        if (getTakenButton() != null) {
            getTakenButton().setProgress(percents);
        }
    }

    @Override
    public boolean canBack() {
        return false;
    }

    @Override
    protected View createRootView() {
        View rootView = mActivity.getLayoutInflater().inflate(R.layout.layout_bottom_overlay_record, null);
        recordTimeView = rootView.findViewById(R.id.record_time);
        return rootView;
    }

    @Override
    public void explainTag(PreviewOptions previewOptions, Object tag, View view) {
        if ("recordText".equals(tag)) {
            TextView textView = (TextView) view;
            textView.setTextColor(previewOptions.getTextColor(previewOptions.isOverPreview()));
            // Over the preview, "recordText" views get a translucent black shadow of radius 1;
            // otherwise radius 0 removes the shadow.
            if (previewOptions.isOverPreview()) {
                textView.setShadowLayer(1f, 0, 0, 0x90000000);
            } else {
                textView.setShadowLayer(0f, 0, 0, 0);
            }
        }
    }

    @Override
    protected Animation getInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        return animation;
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
        // The first two entries are the record button size in pixels, so the size is square. The
        // third is 50 dp in pixels plus mNavigationHeight, e.g. 150 + 126 px at a density of 3
        // with a 126 px navigation bar.
        int[] array = new int[4];
        array[0] = DimenUtil.getDimensionPixelSize(mActivity, R.dimen.camera_record_button_size);
        array[1] = array[0];
        array[2] = DensityUtil.dp2px(mActivity, 50f) + mNavigationHeight;
        array[3] = 0x000000FF;
        return array;
    }

    @Override
    void handleOverlayEvent(Object event) {
        if (event instanceof SegmentProgress) {
            SegmentProgress progress = (SegmentProgress) event;
            updateRecordProgress(progress.getTotalTime(), progress.getProgress());
        } else if (event instanceof SegmentRemovedEvent) {
            int segmentCount = ((SegmentRemovedEvent) event).getSegmentCount();
            // No segments left means the button goes idle and the panel returns to its idle
            // overlay.
            if (segmentCount == 0) {
                getTakenButton().setState(TakenButton.STATE_IDLE);
                mCameraBottomController.restoreIdleOverlay();
            } else {
                // The segments list must hold at least segmentCount entries, since the loop reads
                // that many by index.
                VideoRecordManager captureProcessor = TuCameraHelper.getInstance().getCaptureProcessor();
                List<MediaWriter.RecordSegment> segments = captureProcessor.getSegments();
                long currentDuration = captureProcessor.getCurrentDuration();
                long totalDuration = captureProcessor.getRecordedDuration();

                // Cumulative end position of each segment as a fraction of the total duration.
                float[] percents = new float[segmentCount];
                long duration = 0;
                for (int i = 0; i < segmentCount; i++) {
                    duration += segments.get(i).duration;
                    // With segments of 2000 and 3000 ms and a total of 5000 ms, the percents
                    // become 0.4 and 1.0; if the total is 0, the float division gives NaN or
                    // Infinity rather than an exception.
                    percents[i] = (float) duration / totalDuration;
                }
                updateRecordProgress(currentDuration, percents);
            }
        } else if (event instanceof PhotoCapturedEvent) {
            getTakenButton().setState(TakenButton.STATE_IDLE);
            // A CameraViewParams built from the activity's overlay view supplies the preview size
            // for the save step.
            mCameraBottomController.handleTakenResult(((PhotoCapturedEvent) event).getSaveData(), new CameraViewParams(((ActivityTuCamera) mActivity).getOverlayView()));
        }
    }
}
