/*
 * Animates or snaps a TakenButton's width, height, bottom margin and alpha toward a four-value
 * target of {width, height, bottomMargin, alpha 0-255}. animateToLocation first cancels any
 * running animation. It then reads the current values from the cached layout params and the view
 * alpha, and fills negative target entries from them. It returns early if nothing would change.
 * With animation, a 300 ms ValueAnimator linearly interpolates all four values from the captured
 * start to the target on each frame; without it, the target is applied at once. In both paths the
 * button becomes GONE when alpha is below 3.
 */
package com.prisario.camera.overlay.view;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lb.library.DebugConfig;

import java.util.Arrays;

public class TakenButtonAnimator {
    private int[] startLocation;
    private int[] targetLocation;
    private ValueAnimator animator;
    private TakenButton button;
    /**
     * Cached at construction and mutated in place, then reapplied with setLayoutParams; the
     * constructor's cast requires the button to already carry ConstraintLayout params.
     */
    private ConstraintLayout.LayoutParams layoutParams;

    public TakenButtonAnimator(TakenButton button) {
        this.button = button;
        this.layoutParams = (ConstraintLayout.LayoutParams) button.getLayoutParams();
    }

    /**
     * 取中间值
     */
    private int lerp(int x, int y, float fraction) {
        // Truncates toward zero; for example lerp(100, 200, 0.25f) gives 125.
        return (int) (x + (y - x) * fraction);
    }

    /**
     * 取消上次动画
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            // Listeners are removed as well, so the discarded animator cannot push more frames
            // onto the shared layoutParams.
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    /**
     * 根据目标，更新未设置的数据
     */
    private void fillUnset(int[] from, int[] target) {
        // Negative entries mean "keep the current value", and the caller's array is overwritten in
        // place; for example target {-1, 200, -1, 0} with current {120, 120, 40, 255} becomes
        // {120, 200, 40, 0}.
        for (int i = 0; i < target.length; i++) {
            if (target[i] < 0)
                target[i] = from[i];
        }
    }

    /**
     * 当前位置
     */
    private int[] currentLocation() {
        // Alpha is read from the view and scaled to 0-255.
        return new int[]{layoutParams.width, layoutParams.height, layoutParams.bottomMargin, Math.round(button.getAlpha() * 255)};
    }

    /**
     * 显示动画
     */
    public void animateToLocation(int[] location, boolean showAnimation) {
        if (DebugConfig.DEBUG) Log.e("TakenButtonAnimation", "animateToLocation: " + Arrays.toString(location));
        if (location == null || location.length != 4)
            return;

        // Cancelling happens before the equality check, so a request that matches the current
        // values still stops a running animation and leaves the view where it was stopped.
        cancelAnimation();

        int[] current = currentLocation();
        fillUnset(current, location);
        if (Arrays.equals(current, location))
            return;

        // Stored in fields that the update listener reads on each frame; only the newest listener
        // exists because the previous animator was cancelled above.
        startLocation = current;
        targetLocation = location;
        if (showAnimation) {
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    int width = lerp(startLocation[0], targetLocation[0], fraction);
                    int height = lerp(startLocation[1], targetLocation[1], fraction);
                    int margin = lerp(startLocation[2], targetLocation[2], fraction);
                    int alpha = lerp(startLocation[3], targetLocation[3], fraction);
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.bottomMargin = margin;
                    button.setLayoutParams(layoutParams);
                    button.setAlpha(alpha / 255f);
                    // Hides the button once the interpolated alpha drops below 3 of 255, so a fade
                    // to 0 turns GONE shortly before the end.
                    button.setVisibility(alpha < 3 ? View.GONE : View.VISIBLE);
                }
            });
            animator.start();
        } else {
            // Here targetLocation is the same array as location, so the alpha read below is the
            // filled-in target.
            layoutParams.width = location[0];
            layoutParams.height = location[1];
            layoutParams.bottomMargin = location[2];
            button.setLayoutParams(layoutParams);
            // Visibility follows the same alpha rule as the animated path.
            button.setAlpha(targetLocation[3] / 255f);
            button.setVisibility(targetLocation[3] < 3 ? View.GONE : View.VISIBLE);
        }
    }
}
