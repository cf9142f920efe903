/*
 * Draws the waiting video state as a ring, a faint inner disc and a cancel icon. The ring is
 * opaque outside white theme and faint in white theme, while the disc is faint (alpha 0x1a) in
 * both. The color is black in white theme and white otherwise, set by setWhiteTheme.
 */
package com.prisario.camera.overlay.view.display;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.prisario.camera.overlay.view.TakenButton;

import photo.selfie.sweet.effect.camera.R;

import b.a.k.a.a_2;

public class WaitingVideoDisplay extends TakenDisplay {
    final private Drawable icon;

    public WaitingVideoDisplay(TakenButton button) {
        super(button);
        this.icon = a_2.b(button.getContext(), R.drawable.vector_camera_cancel);
    }

    @Override
    public void draw(Canvas canvas) {
        // Reset on each frame because the fill step below leaves the paint at 0x1a.
        paint.setAlpha(whiteTheme ? 0x1a : 0xff);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(ringBounds.centerX(), ringBounds.centerY(),
                ringBounds.width() / 2f, paint);
        paint.setAlpha(0x1a);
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
            // Repositioned after each base bounds recompute so the icon stays centered.
            this.icon.setBounds(iconBounds);
        }
    }

    @Override
    public void setRingWidth(float width) {
        super.setRingWidth(width);
        // Stored on the paint because draw never sets the stroke width.
        paint.setStrokeWidth(width);
    }

    @Override
    public void setWhiteTheme(boolean whiteTheme) {
        super.setWhiteTheme(whiteTheme);
        // Full-alpha colors; draw overrides the alpha per shape.
        paint.setColor(whiteTheme ? 0xff000000 : 0xffffffff);
    }
}
