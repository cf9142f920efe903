/*
 * Base for panels that slide up from the bottom of the camera screen. A subclass builds its
 * content in createRootView. attachToWindow builds that view once, pads it for the navigation bar,
 * applies the theme and adds it pinned to the bottom of the given FrameLayout, then moves the
 * shared capture button to the spot getTakeButtonLocation reports. detachFromWindow slides the
 * panel out, removes it, and restores views that were hidden or disabled through
 * hideViewWhenAttached and disableViewWhenAttached. Two overlays are equal when they share a class
 * and an overlay type.
 */
package com.prisario.camera.overlay.bottom;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.prisario.camera.activity.base.App;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.overlay.view.TakenButton;
import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;
import com.lb.library.ObjectEqualsUtil;

import theme.PreviewOptions;
import theme.ThemeTagExplainer;
import theme.ThemeHelper;

import java.util.LinkedList;
import java.util.List;

import com.lb.library.ScreenUtil;

import photo.selfie.sweet.effect.camera.R;

public abstract class BaseBottomOverlay implements ThemeTagExplainer {
    /**
     * Codes returned by getOverlayType; equals compares overlays by these codes.
     */
    public static final int OVERLAY_NONE = -1;
    public static final int OVERLAY_MAIN = 0;
    public static final int OVERLAY_BEAUTY = 1;
    public static final int OVERLAY_STICKER = 2;
    public static final int OVERLAY_FILTER = 3;
    public static final int OVERLAY_COUNT_DOWN = 4;
    public static final int OVERLAY_VIDEO_RECORD = 5;
    public static final int OVERLAY_VIDEO_RECORD_PAUSE = 6;
    public static final int OVERLAY_SAVE = 7;
    public static final int OVERLAY_EDIT = 8;
    public static final int OVERLAY_MULTI_SHOOT = 9;
    public static final int OVERLAY_WATERMARK = 10;
    /**
     * Length in milliseconds of the slide-in and slide-out animations.
     */
    public static final int ANIMATION_DURATION = 300;

    /**
     * Views that hideViewWhenAttached set to GONE, to be made visible again on detach; views
     * already hidden are not recorded, so they stay hidden.
     */
    private final List<View> mFrontViews;
    /**
     * Views that disableViewWhenAttached turned off, to be enabled again on detach; views already
     * disabled are not recorded.
     */
    private final List<View> mDisableViews;
    protected BaseActivity mActivity;
    protected View mRootView;
    protected CameraBottomController mCameraBottomController;
    protected ViewGroup mParentView;
    protected PreviewOptions mTheme;
    /**
     * Pixels added to the bottom padding and to the capture button offset; stays 0 when there was
     * no capture button at construction.
     */
    protected int mNavigationHeight;

    public BaseBottomOverlay(BaseActivity activity, CameraBottomController cameraBottomController) {
        mActivity = activity;
        mCameraBottomController = cameraBottomController;
        mTheme = new PreviewOptions(true, true, true, false, true);
        mFrontViews = new LinkedList<>();
        mDisableViews = new LinkedList<>();
        if (getTakenButton() != null) {
            mNavigationHeight = ScreenUtil.getNavigationBarHeight(activity);
        }
    }

    /**
     * True only while an animation is set on the root view and has not ended; false before the
     * root view exists.
     */
    public boolean isAnimate() {
        if (mRootView == null) {
            return false;
        }
        Animation animation = mRootView.getAnimation();
        return animation != null && !animation.hasEnded();
    }

    public boolean isAttached() {
        return mRootView != null && mRootView.getParent() != null;
    }

    /**
     * A running animation is cancelled first so its listener cannot fire later. With an out
     * animation and a remembered parent, removal and restoring wait for the animation to end.
     * Otherwise they happen at once. Does nothing when not attached.
     */
    public void detachFromWindow() {
        if (isAttached()) {
            clearAnimation(mRootView);
            Animation animation = getOutAnimation();
            if (animation != null && mParentView != null) {
                animation.setAnimationListener(new ViewAnimationListener(mParentView) {
                    @Override
                    public void onViewAnimationEnd(Animation animation) {
                        // The parent is read again at the end because the view may already have
                        // been removed while the animation ran.
                        ViewGroup parent = (ViewGroup) mRootView.getParent();
                        if (parent != null) {
                            parent.removeView(mRootView);
                        }
                        showHiddenViewsWhenDetached();
                        enableViewsWhenDetached();
                    }
                });
                mRootView.startAnimation(animation);
            } else {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                if (parent != null) {
                    parent.removeView(mRootView);
                }
                showHiddenViewsWhenDetached();
                enableViewsWhenDetached();
            }
        }
    }

    /**
     * The listener is cleared before cancel so a pending detach callback cannot remove the view
     * after it has been attached again.
     */
    private void clearAnimation(View view) {
        if (view != null) {
            Animation animation = view.getAnimation();
            if (animation != null) {
                animation.setAnimationListener(null);
                animation.cancel();
                mRootView.clearAnimation();
            }
        }
    }

    /**
     * The root view is built and padded only on the first call, so repeated attaches do not stack
     * padding. The save overlay keeps its own bottom padding plus the navigation height. Other
     * overlays get padding of (0, 0, 0, navigation height). When already attached, only the
     * animation is cancelled and the button is moved.
     */
    public void attachToWindow(FrameLayout parent, boolean animated) {
        if (mRootView == null) {
            mRootView = createRootView();
            if (this instanceof SaveBottomOverlay) {
                View bottomBackground = mRootView.findViewWithTag("bottomBackground");
                bottomBackground.setPadding(bottomBackground.getPaddingLeft(), bottomBackground.getPaddingTop(), bottomBackground.getPaddingRight(), bottomBackground.getPaddingBottom() + mNavigationHeight);
            } else if (mCameraBottomController.getTakenButton() != null) {
                getExpendedView().setPadding(0, 0, 0, mNavigationHeight);
            }

            if (mTheme != null) {
                onThemeChanged();
            }
            if (interceptTouchEvent()) {
                // Consume all touches so they do not reach the views below
                mRootView.setOnTouchListener((v, event) -> true);
            }
        }
        // Cancelling here stops an out animation that is still running from removing the view just
        // shown.
        clearAnimation(mRootView);
        if (mRootView.getParent() == null) {
            addRootViewToParent(parent, animated);
        }

        // The button is only moved once it has layout params.
        TakenButton takenButton = getTakenButton();
        if (takenButton != null && takenButton.getLayoutParams() != null) {
            takenButton.setLocation(getTakeButtonLocation(), animated);
        }
    }

    protected View getExpendedView() {
        return mRootView;
    }

    /**
     * Only an enabled view is disabled and recorded, so enableViewsWhenDetached never enables a
     * view that was off beforehand.
     */
    protected void disableViewWhenAttached(View view) {
        if (view.isEnabled()) {
            view.setEnabled(false);
            mDisableViews.add(view);
        }
    }

    protected void hideViewWhenAttached(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            mFrontViews.add(view);
        }
    }

    /**
     * Items are taken off the head until the list is empty, so each view is restored once and the
     * list starts empty on the next attach.
     */
    protected void showHiddenViewsWhenDetached() {
        while (!mFrontViews.isEmpty()) {
            mFrontViews.remove(0).setVisibility(View.VISIBLE);
        }
    }

    void handleOverlayEvent(Object event) {

    }

    protected void enableViewsWhenDetached() {
        while (!mDisableViews.isEmpty()) {
            mDisableViews.remove(0).setEnabled(true);
        }
    }

    protected Animation getInAnimation() {
        // Moves from one full own height below its spot up to its resting place.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    protected Animation getOutAnimation() {
        // Moves from the resting place down by one full own height, the reverse of getInAnimation.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(ANIMATION_DURATION);
        return animation;
    }

    /**
     * Added at the last child index so it draws above its siblings. The parent is remembered for
     * the animated path of detachFromWindow.
     */
    protected void addRootViewToParent(FrameLayout parent, boolean animated) {
        mParentView = parent;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(getWidth(), getHeight());
        param.gravity = Gravity.BOTTOM;
        parent.addView(mRootView, parent.getChildCount(), param);

        if (animated) {
            Animation animation = getInAnimation();
            if (animation != null) {
                mRootView.startAnimation(animation);
            }
        }
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected abstract int getOverlayType();

    protected abstract View createRootView();

    protected void updateStrings() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean canBack() {
        return true;
    }

    protected boolean interceptTouchEvent() {
        return false;
    }

    public void setTheme(PreviewOptions theme) {
        // Null or equal themes are ignored. Before the root view exists, the stored theme is
        // applied later in attachToWindow.
        if (theme != null && !ObjectEqualsUtil.isEqual(theme, mTheme)) {
            this.mTheme = theme;
            if (null != mRootView) onThemeChanged();
        }
    }

    protected TakenButton getTakenButton() {
        return mCameraBottomController.getTakenButton();
    }

    /**
     * Returns button width, height, bottom offset and 255. The ratio is App.screenHeight divided
     * by App.screenWidth. For example, 1920/1080 ≈ 1.78 lies between 16/9 and 1.8, giving 50dp.
     * 2160/1080 = 2.0 lies outside, giving 57dp.
     */
    public int[] getTakeButtonLocation() {
        int[] location = new int[4];
        location[0] = DimenUtil.getDimensionPixelSize(mActivity, R.dimen.camera_taken_button_size);
        location[1] = location[0];
        float screenRatio = App.screenHeight / (float) App.screenWidth;
        // Screens between 16:9 and 18:9 place the button lower
        if (screenRatio <= 1.8f && screenRatio >= 16 / 9f) {
            location[2] = DensityUtil.dp2px(mActivity, 50) + mNavigationHeight;
        } else {
            location[2] = DensityUtil.dp2px(mActivity, 57) + mNavigationHeight;
        }
        location[3] = 255;
        return location;
    }

    protected void onThemeChanged() {
        ThemeHelper.apply(this.mRootView, mTheme, this);
    }

    @Override
    public void explainTag(PreviewOptions theme, Object tag, View view) {
    }

    public boolean isIdleOverlay() {
        return false;
    }

    public void onActivityCreated() {
    }

    public void onActivityDestroyed() {
    }

    /**
     * Equality depends only on the class and getOverlayType, not on view state.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseBottomOverlay that = (BaseBottomOverlay) o;
        return getOverlayType() == that.getOverlayType();
    }
}
