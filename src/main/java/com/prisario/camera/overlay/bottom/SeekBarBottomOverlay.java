/*
 * Base class for bottom overlays that stack a shared seek bar above a panel the subclass supplies.
 * The final createRootView inflates the common layout, routes seek-bar and compare-button events
 * to this class, and inserts the view from createExpendedView into the expanded frame. Subclasses
 * drive the bar through the protected setters and implement onProgressChanged. Showing the bar
 * sizes a spacer so the bar sits in the gap between the camera preview and the expanded panel.
 * Hiding, detaching and theme changes all go through mSeekBarVisible.
 */
package com.prisario.camera.overlay.bottom;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import camera.CameraViewParams;
import camera.preview.PreviewLayout;

import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.overlay.view.TouchStateImageView;
import com.prisario.camera.overlay.view.seek.BeautySeekBar;
import com.lb.library.DebugConfig;
import com.lb.library.ViewUtil;

import theme.PreviewOptions;

import photo.selfie.sweet.effect.camera.R;

public abstract class SeekBarBottomOverlay
        extends BaseBottomOverlay implements
        BeautySeekBar.OnSeekBarChangeListener, TouchStateImageView.OnTouchStateChangedListener {
    public static final String TAG = "DiscreteSeekBar";
    private View mSpaceView;
    private BeautySeekBar mSeekBar;
    /**
     * Holds the requested visibility. The posted layout runnable checks it again, so a hide that
     * lands before the runnable runs skips the spacer update.
     */
    private boolean mSeekBarVisible;
    private FrameLayout mExpendedView;
    private View mSeekBarLayout;

    public SeekBarBottomOverlay(BaseActivity activity, CameraBottomController controller) {
        super(activity, controller);
    }

    /**
     * Changes the existing LayoutParams and sets them back so the view requests a new layout.
     * mSpaceView exists only after createRootView has run.
     */
    private void setSpacerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mSpaceView.getLayoutParams();
        layoutParams.height = height;
        mSpaceView.setLayoutParams(layoutParams);
    }


    /**
     * Called once, from createRootView. The result is added with full width and wrap-content
     * height.
     */
    protected abstract View createExpendedView();

    @Override
    protected final View createRootView() {
        LinearLayout linearLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.layout_base_seekbar_control, null);
        mSeekBarLayout = linearLayout.findViewById(R.id.fu_seek_bar_layout);
        mSeekBar = linearLayout.findViewById(R.id.fu_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSpaceView = linearLayout.findViewById(R.id.fu_seek_bar_space);
        View compareView = linearLayout.findViewById(R.id.fu_compare);
        // Only the beauty overlay shows the compare button and listens to its touch state. Every
        // other overlay type hides it.
        if (getOverlayType() == OVERLAY_BEAUTY) {
            compareView.setVisibility(View.VISIBLE);
            ((TouchStateImageView) compareView).setOnTouchStateChangedListener(this);
        } else {
            compareView.setVisibility(View.GONE);
        }
        mExpendedView = linearLayout.findViewById(R.id.expended_view);
        mExpendedView.addView(createExpendedView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return linearLayout;
    }

    @Override
    public void detachFromWindow() {
        // The flag is cleared before the base detach, so any runnable still posted by
        // resetSeekBarLayoutPosition returns early.
        setSeekBarVisible(false);
        super.detachFromWindow();
    }

    @Override
    public FrameLayout getExpendedView() {
        return mExpendedView;
    }

    @Override
    protected final int getHeight() {
        // Declared final, so subclasses keep the base size.
        return super.getHeight();
    }

    @Override
    protected final int getWidth() {
        return super.getWidth();
    }

    @Override
    public abstract void onProgressChanged(BeautySeekBar seekBar, int progress, boolean fromUser);

    @Override
    public void onStartTrackingTouch(BeautySeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(BeautySeekBar seekBar) {

    }

    @Override
    public void onTouchStateChanged(boolean pressed) {
        // Beauty is off while the compare button is held and back on when it is released, which
        // gives a before/after view.
        BeautyManager.getInstance().setBeautyEnabled(!pressed);
    }

    protected void resetSeekBarLayoutPosition() {
        if (mRootView != null) {
            // The work is posted, so the heights read below are taken after pending layout work.
            // The visibility flag is checked again because it may have changed in the meantime.
            mRootView.post(() -> {
                if (!mSeekBarVisible) {
                    return;
                }
                int previewRatio = TuCameraHelper.getInstance().getPreviewRatio();
                if (DebugConfig.DEBUG) {
                    Log.e(TAG, "resetSeekBarLayoutPosition resizeIndex: " + previewRatio);
                }
                int spacerHeight = 0;
                // Only preview ratios 3 and 2 with an existing container get a computed gap; every
                // other case uses a spacer height of 0.
                if (previewRatio == 3 || previewRatio == 2) {
                    PreviewLayout previewLayout = PreviewLayout.create(previewRatio);
                    previewLayout.layout(mActivity);
                    ViewGroup container = TuCameraHelper.getInstance().getContainer();
                    if (container != null) {
                        if (DebugConfig.DEBUG) {
                            Log.e(TAG, "resetSeekBarLayoutPosition : 1:1");
                        }
                        CameraViewParams cameraViewParams = previewLayout.getSize();
                        int containerHeight = container.getHeight();
                        // Worked example: a container of 1920, a preview margin of 200, a preview
                        // height of 1080 and a panel height of 400 give a spacer of 240. With a
                        // 700 panel the result is -60, so the spacer is set to 0 instead.
                        spacerHeight = containerHeight - cameraViewParams.getViewMarginTop() - cameraViewParams.getViewHeight()
                                - mExpendedView.getHeight();
                        if (spacerHeight < 0) {
                            setSpacerHeight(0);
                            // The runnable only gets this far while the bar is visible, so the
                            // flag passed here is false. The hide path in setSeekBarVisible passes
                            // true.
                            ViewUtil.setVisibleOrInvisible(mSeekBarLayout, !mSeekBarVisible);
                            return;
                        }
                        setSpacerHeight(spacerHeight);
                        ViewUtil.setVisibleOrInvisible(mSeekBarLayout, !mSeekBarVisible);
                        return;
                    }
                }
                if (DebugConfig.DEBUG) {
                    Log.e(TAG, "resetSeekBarLayoutPosition : other");
                }
                // Reached for other preview ratios, or when there is no container, with the spacer
                // still at 0.
                setSpacerHeight(spacerHeight);
                ViewUtil.setVisibleOrInvisible(mSeekBarLayout, !mSeekBarVisible);

            });
        }
    }

    /**
     * The setters use mSeekBar, which is set in createRootView, so they must not be called before
     * the root view is built.
     */
    protected void setSeekBarPresetValue(float value) {
        mSeekBar.setPresetValueF(value);
    }

    protected void setSeekBarProgress(float progress) {
        mSeekBar.setProgressF(progress);
    }

    protected void setSeekBarRange(int min, int max) {
        mSeekBar.setMinAndMax(min, max);
    }

    /**
     * Showing is deferred through the posted reposition. Hiding changes the bar at once.
     */
    protected void setSeekBarVisible(boolean visible) {
        mSeekBarVisible = visible;
        if (visible) {
            resetSeekBarLayoutPosition();
        } else {
            ViewUtil.setVisibleOrInvisible(mSeekBarLayout, true);
        }
    }

    @Override
    public void setTheme(PreviewOptions previewOptions) {
        super.setTheme(previewOptions);
        // A hidden bar is not repositioned here, because the next setSeekBarVisible(true)
        // repositions it.
        if (mSeekBarVisible) {
            resetSeekBarLayoutPosition();
        }
    }

}
