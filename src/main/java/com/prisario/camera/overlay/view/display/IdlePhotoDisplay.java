/*
 * Draws the idle photo state as one stroked ring. Its stroke width follows the ring width, and its
 * color is the theme color in white theme and white otherwise.
 */
package com.prisario.camera.overlay.view.display;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.prisario.camera.overlay.view.TakenButton;

public class IdlePhotoDisplay extends TakenDisplay {

    public IdlePhotoDisplay(TakenButton button) {
        super(button);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is half of ringBounds, which the base class inset by half the stroke so the
        // stroke fits inside the bounds.
        canvas.drawCircle(ringBounds.centerX(), ringBounds.centerY(),
                ringBounds.width() / 2f, paint);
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
