/*
 * Keeps one process-wide rotation angle and a set of registered views, and turns all of them when
 * rotateViews is called. Views added later are snapped to the last angle. WaterMarkLayout views
 * get the angle through their own rotation method; all others are either set directly or animated
 * the shorter way round.
 */
package com.prisario.camera.overlay.rotate;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;

import com.prisario.camera.watermarks.WaterMarkLayout;

import java.util.HashSet;
import java.util.Set;

public class RotationManager {

    private float rotation;
    /**
     * Volatile so the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile RotationManager instance;
    private final Set<View> views = new HashSet<>();
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private RotationManager() {
    }

    public static RotationManager getInstance() {
        if (instance == null) {
            synchronized (RotationManager.class) {
                if (instance == null) {
                    instance = new RotationManager();
                }
            }
        }
        return instance;
    }

    public void addView(View view) {
        views.add(view);
        if (view.getRotation() != rotation) {
            view.setRotation(rotation);
        }
    }

    public void removeView(View view) {
        views.remove(view);
    }

    public void rotateViews(float rotation, boolean anim) {
        this.rotation = rotation;
        for (View view : views) {
            if (view instanceof WaterMarkLayout) {
                ((WaterMarkLayout) view).rotation(rotation);
            } else {
                if (anim) {
                    // Wraps the difference into roughly -181 to 181 degrees. Example: a target of
                    // 270 with the view at 0 gives 270, which becomes -90, so the view turns 90
                    // degrees back rather than 270 forward.
                    float diff = rotation - view.getRotation();
                    if (diff > 181) {
                        diff -= 360;
                    } else if (diff < -181) {
                        diff += 360;
                    }
                    ViewCompat.animate(view).rotationBy(diff).setDuration(200).setInterpolator(interpolator).start();
                } else {
                    view.setRotation(rotation);
                }
            }
        }
    }
}
