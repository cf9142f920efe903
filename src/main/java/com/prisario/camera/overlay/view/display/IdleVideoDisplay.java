/*
 * Draws the idle video state as an opaque ring, an inner filled disc and a video icon placed in
 * iconBounds. All of them share one paint whose color comes from setWhiteTheme. The disc is opaque
 * in white theme and about 10% alpha (0x1a) otherwise.
 */
package com.prisario.camera.overlay.view.display;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.prisario.camera.overlay.view.TakenButton;

import photo.selfie.sweet.effect.camera.R;

import b.a.k.a.a_2;

public class IdleVideoDisplay extends TakenDisplay {
    final private Drawable icon;

    public IdleVideoDisplay(TakenButton button) {
        super(button);
        // The drawable may be null, so drawing and bounds updates both check it.
        this.icon = a_2.b(button.getContext(), R.drawable.vector_camera_video);
    }

    @Override
    public void draw(Canvas canvas) {
        // The paint keeps the 0x1a alpha from the previous frame's fill step, so the ring's alpha
        // is reset first.
        paint.setAlpha(0xff);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(ringBounds.centerX(), ringBounds.centerY(),
                ringBounds.width() / 2f, paint);
        paint.setAlpha(whiteTheme ? 0xff : 0x1a);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(fillBounds.centerX(), fillBounds.centerY(),
                fillBounds.width() / 2f, paint);
        if (this.icon != null) {
            this.icon.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChanged() {
        super.onBoundsChanged();
        if (this.icon != null) {
            // Runs after the base class recomputes iconBounds, so the icon follows every size,
            // spacing or bounds change.
            this.icon.setBounds(iconBounds);
        }
    }

    @Override
    public void setRingWidth(float width) {
        super.setRingWidth(width);
        paint.setStrokeWidth(width);
    }

    @Override
    public void setWhiteTheme(boolean whiteTheme) {
        super.setWhiteTheme(whiteTheme);
        paint.setColor(whiteTheme ? themeColor : Color.WHITE);
    }
}
