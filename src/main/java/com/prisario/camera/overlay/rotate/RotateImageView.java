/*
 * An image view whose three constructors only pass through to AppCompatImageView; its part in the
 * shared rotation lasts from attach to detach.
 */
package com.prisario.camera.overlay.rotate;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Registers with RotationManager while attached, so this image follows the shared UI rotation.
 */
public class RotateImageView extends AppCompatImageView {
    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding here rather than in a constructor pairs each add with the remove on detach, even
        // across repeated attaches.
        RotationManager.getInstance().addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, so the view leaves RotationManager when it leaves the window.
        RotationManager.getInstance().removeView(this);
    }
}
