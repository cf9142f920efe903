/*
 * Draws a small download badge over the view's image, in one lower corner, chosen by a state value
 * set from outside. The superclass draws the image first. Unless the state is finished, draw
 * shrinks the canvas to 16 percent around a point near the bottom edge. It then paints one of
 * three things: a filled circle with a down arrow, an empty ring, or a ring with a pie slice sized
 * by progress. onSizeChanged computes the pie bounds and stroke width that both drawing helpers
 * read, and the whole view is clipped to a rounded rectangle.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;

import photo.selfie.sweet.effect.camera.R;

public class HomeDownloadView extends AppCompatImageView {
    /**
     * Holds one of the State constants; it starts at DEFAULT (0), so the arrow badge shows until a
     * caller changes it.
     */
    private int state = 0;
    /**
     * Fraction of a full turn: drawLoading multiplies it by 360 degrees, so 0.25 gives a 90-degree
     * slice; the value is not clamped.
     */
    private float progress = 0;

    private Paint progressPaint;
    private int progressColor;

    private Paint textPaint;
    /**
     * Set in onSizeChanged to a twelfth of the width, and used for both the arrow lines and the
     * ring.
     */
    private float strokeWidth;
    private int arrowColor = Color.WHITE;
    /**
     * Square bounds of the pie slice, centered in the view, with a side equal to the smaller
     * padded dimension.
     */
    private RectF circleRect;

    public HomeDownloadView(Context context) {
        this(context, null);
    }

    public HomeDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);

        progressColor = context.getResources().getColor(R.color.color_theme);

        circleRect = new RectF();

        // Together with the outline provider below, this clips everything drawn, badge included,
        // to a rectangle with 8dp corners.
        setClipToOutline(true);
        int corner = DensityUtil.dp2px(context, 8);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
    }

    /**
     * Draws a shaft 40 percent of the height tall, centered vertically, plus two heads from its
     * bottom tip going up-left and up-right by half the shaft length; with height 100 the shaft
     * runs from y 30 to 70 and the heads end at y 50, 20 px to either side. The caller sets the
     * paint color first.
     */
    private void drawDefault(Canvas canvas) {
        progressPaint.setStrokeWidth(strokeWidth);
        float centerX = getWidth() / 2f;
        float length = getHeight() * 0.4f;
        float radius = length / 2;
        float endY = (getHeight() + length) / 2;
        canvas.drawLine(centerX, (getHeight() - length) / 2, centerX, endY, progressPaint);
        canvas.drawLine(centerX, endY, centerX - radius, endY - radius, progressPaint);
        canvas.drawLine(centerX, endY, centerX + radius, endY - radius, progressPaint);
    }

    private void drawLoading(Canvas canvas, float progress) {
        progressPaint.setColor(progressColor);
        // 178 of 255 draws the wedge at about 70 percent opacity, while the ring after it is drawn
        // fully opaque.
        progressPaint.setAlpha(178);
        // A start angle of 270 is twelve o'clock, and the sweep runs clockwise; useCenter true
        // closes the arc into a pie wedge.
        canvas.drawArc(circleRect, 270, 360f * progress, true, progressPaint);

        // The paint is left in STROKE style here, so draw resets it to FILL on every pass before
        // painting again.
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAlpha(255);
        // The radius is inset by half the stroke so the ring's outer edge stays within the view
        // width.
        float radius = getWidth() / 2f - strokeWidth / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, progressPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // In FINISH state only the image is shown.
        if (State.FINISH == state) {
            return;
        }
        canvas.save();
        float ratio = 0.16f;
        // The pivot is 5dp in from the right edge, or from the left in RTL, at the bottom; with
        // width 200 and 5dp = 15 px, the pivot x is 185, and a point at x 100 maps to 185 + (100 −
        // 185) × 0.16 = 171.4.
        float centerX = DimenUtil.isRtl(getContext()) ? DensityUtil.dp2px(getContext(), 5) : getWidth() - DensityUtil.dp2px(getContext(), 5);
        canvas.scale(ratio, ratio, centerX, getHeight());
        progressPaint.setStyle(Paint.Style.FILL);
        if (State.DEFAULT == state) {
            progressPaint.setColor(progressColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, progressPaint);
            progressPaint.setColor(arrowColor);
            drawDefault(canvas);
        } else if (State.START == state) {
            // START shows the ring with an empty wedge, since the sweep is 0.
            drawLoading(canvas, 0f);
        } else if (State.LOADING == state) {
            drawLoading(canvas, progress);
        }
        canvas.restore();
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int width = w - getPaddingLeft() - getPaddingRight();
        int height = h - getPaddingTop() - getPaddingBottom();
        int max = Math.min(width, height);
        circleRect.set((w - max) / 2f, (h - max) / 2f, (w + max) / 2f, (h + max) / 2f);
        strokeWidth = w / 12f;
    }

    public void setArrowColor(int color) {
        this.arrowColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setState(int state) {
        // Redraws only when the state actually changes; a value outside 0 to 3 draws the image
        // with no badge.
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        invalidate();
    }

    /** Values accepted by {@link #setState(int)}. */
    private static final class State {
        static final int DEFAULT = 0;
        static final int START = 1;
        static final int LOADING = 2;
        static final int FINISH = 3;
    }

}
