/*
 * Builds drawables in code: a pressed-state colour selector, a rounded solid rectangle, and a
 * two-layer progress drawable made from two of those rectangles.
 */
package com.lb.library;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

public class DrawableUtil {

    /** Background of colour normal that turns pressed when pressed. */
    public static Drawable createSelector(int normal, int pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        // States are matched in the order they were added, so the empty catch-all state must come
        // after the pressed one; added first, it would win in every state.
        drawable.addState(new int[]{}, new ColorDrawable(normal));
        return drawable;
    }

    public static Drawable createRoundRect(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** SeekBar/ProgressBar drawable: a rounded track in background with the progress in progress. */
    public static Drawable createProgressDrawable(int background, int progress, float radius) {
        Drawable track = createRoundRect(radius, background);
        // ClipDrawable shows only a share of the bar, set by its level, which the progress bar
        // updates from its progress; START anchors the visible part at the leading edge.
        Drawable bar = new ClipDrawable(createRoundRect(radius, progress), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{track, bar});
        // These ids let ProgressBar find the track and the clipped layer; without them it cannot
        // tell which layer shows progress.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
