/*
 * Draws the waiting photo state as a stroked ring with a cancel icon on top. In white theme a
 * solid disc in the same color fills the inside. The color is the theme color in white theme and
 * white otherwise, and it is set only by setWhiteTheme.
 */
package com.prisario.camera.overlay.view.display;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.prisario.camera.overlay.view.TakenButton;

import photo.selfie.sweet.effect.camera.R;

import b.a.k.a.a_2;

public class WaitingPhotoDisplay extends TakenDisplay {
    final private Drawable icon;

    public WaitingPhotoDisplay(TakenButton button) {
        super(button);
        this.icon = a_2.b(button.getContext(), R.drawable.vector_camera_cancel);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(ringBounds.centerX(), ringBounds.centerY(),
                ringBounds.width() / 2f, paint);
        // Outside white theme only the ring and icon are drawn.
        if (whiteTheme) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(fillBounds.centerX(), fillBounds.centerY(),
                    fillBounds.width() / 2f, paint);
        }
        if (this.icon != null) {
            this.icon.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChanged() {
        super.onBoundsChanged();
        if (this.icon != null) {
            // Repositioned after each base bounds recompute so the icon stays centered.
            this.icon.setBounds(iconBounds);
        }
    }

    @Override
    public void setRingWidth(float width) {
        super.setRingWidth(width);
        // Kept on the paint here because draw never sets the stroke width.
        paint.setStrokeWidth(width);
    }

    @Override
    public void setWhiteTheme(boolean whiteTheme) {
        super.setWhiteTheme(whiteTheme);
        // Until this is first called the paint keeps its default color.
        paint.setColor(whiteTheme ? themeColor : Color.WHITE);
    }
}
