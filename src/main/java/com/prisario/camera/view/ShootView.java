/*
 * Flashes by making itself visible and fading its alpha from 0.8 to 0 over 200 ms. It stays
 * visible at alpha 0 afterwards, so each call starts a fresh fade.
 */
package com.prisario.camera.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A white flash over the preview when a photo is taken.
 */
public class ShootView extends View {

    public ShootView(Context context) {
        super(context);
    }

    public ShootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimator() {
        setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0.8f, 0f);
        animator.setDuration(200);
        animator.start();
    }
}
