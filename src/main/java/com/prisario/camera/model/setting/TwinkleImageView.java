/*
 * Image view that plays a scale animation, loaded once at construction, when a new image is set.
 * The animation runs only if there was no previous drawable, or if the previous drawable's
 * constant state equals that of the gift_default_icon resource.
 */
package com.prisario.camera.model.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import photo.selfie.sweet.effect.camera.R;

public class TwinkleImageView extends AppCompatImageView {

    private final Animation twinkleAnimation;

    public TwinkleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        twinkleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Captured before the super call, because the super call replaces the drawable.
        final Drawable old = getDrawable();
        super.setImageDrawable(drawable);

        if (old != null) {
            Drawable.ConstantState oldState = old.getConstantState();
            // A fresh default icon is loaded on each call for comparison. A previous drawable with
            // a null constant state also skips the animation.
            if (oldState == null || !oldState.equals(getResources().getDrawable(R.drawable.gift_default_icon).getConstantState())) {
                return;
            }
        }
        startAnimation(twinkleAnimation);
    }
}
