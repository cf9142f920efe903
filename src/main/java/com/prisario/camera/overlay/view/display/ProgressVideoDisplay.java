/*
 * Draws recording progress as a faint track ring and inner disc, black in white theme and white
 * otherwise. On top comes a theme-colored arc from the top sweeping clockwise, white tick marks at
 * segment boundaries and a stop icon. setProgress takes cumulative fractions: the last one sets
 * the arc length and the earlier ones place the ticks. onBoundsChanged shrinks the inner disc, and
 * draw sets stroke width and color itself on each frame.
 */
package com.prisario.camera.overlay.view.display;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.prisario.camera.overlay.view.TakenButton;
import com.lb.library.DensityUtils;

import photo.selfie.sweet.effect.camera.R;

import b.a.k.a.a_2;

public class ProgressVideoDisplay extends TakenDisplay {
    final private RectF arcBounds = new RectF();
    /**
     * Two dp converted to pixels, used as the stroke width of the segment ticks.
     */
    final private float tickWidth;
    final private Drawable icon;
    /**
     * Last value passed to setProgress, used as the sweep fraction; 0 skips the arc and ticks.
     */
    private float progress2;

    public ProgressVideoDisplay(TakenButton button) {
        super(button);
        icon = a_2.b(button.getContext(), R.drawable.vector_record_stop);
        tickWidth = DensityUtils.dpToPx(button.getContext(), 2f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Reset on each frame because the tick loop below leaves the stroke width at tickWidth.
        paint.setStrokeWidth(ringWidth);
        paint.setColor(whiteTheme ? 0xff000000 : 0xffffffff);
        paint.setAlpha(0x1a);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(this.ringBounds.centerX(), this.ringBounds.centerY(), this.ringBounds.width() / 2f, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(fillBounds.centerX(), fillBounds.centerY(),
                fillBounds.width() / 2f, paint);
        if (progress2 > 0) {
            paint.setColor(themeColor);
            paint.setAlpha(0xff);
            paint.setStyle(Paint.Style.STROKE);
            // Starting at -90 degrees puts the arc's origin at the top; progress2 of 0.25 sweeps
            // 90 degrees to the right side.
            canvas.drawArc(arcBounds, -90, progress2 * 360, false, paint);

            // The final value is the arc's end and gets no tick, so ticks appear only with two or
            // more values.
            if (progress != null && progress.length > 1) {
                paint.setStrokeWidth(tickWidth);
                paint.setColor(Color.WHITE);
                for (int i = 0; i < progress.length - 1; i++) {
                    canvas.save();
                    // Rotating the canvas about the ring center turns a vertical stroke across the
                    // ring's top into a tick at that fraction; for example 0.5 puts it at the
                    // bottom.
                    canvas.rotate(progress[i] * 360, ringBounds.centerX(), ringBounds.centerY());
                    canvas.drawLine(ringBounds.centerX(), ringBounds.top - ringWidth / 2,
                            ringBounds.centerX(), ringBounds.top + ringWidth / 2, paint);
                    canvas.restore();
                }
            }
        }
        if (this.icon != null) {
            this.icon.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChanged() {
        super.onBoundsChanged();
        if (this.icon != null) {
            this.icon.setBounds(iconBounds);
        }
        // The arc uses the same rect as the track ring so it lies exactly over it.
        arcBounds.set(ringBounds);
        // The inner disc is reduced to the larger of 1.5 times the icon size and 45% of the ring
        // width; with iconSize 40 and ring width 200 that is max(60, 90) = 90, so a 180-wide
        // fillBounds gets a margin of 45.
        int size = Math.max((int) (this.iconSize * 1.5f), (int) (ringBounds.width() * 0.45f));
        int margin = (fillBounds.width() - size) / 2;
        // Only shrinks; if fillBounds is already smaller than size it is left as is.
        if (margin > 0) {
            fillBounds.inset(margin, margin);
        }
    }

    @Override
    public void setProgress(float... pros) {
        super.setProgress(pros);
        // Null or empty input resets the arc to nothing.
        progress2 = 0f;
        if (pros != null && pros.length > 0) {
            progress2 = pros[pros.length - 1];
        }
    }

    @Override
    public void setWhiteTheme(boolean whiteTheme) {
        // Colors are chosen in draw from whiteTheme, so only the flag needs storing.
        super.setWhiteTheme(whiteTheme);
    }
}
