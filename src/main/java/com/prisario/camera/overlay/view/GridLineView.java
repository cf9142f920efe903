/*
 * Draws a rule-of-thirds grid of two horizontal and two vertical lines over its area, shown only
 * when the line type setting is 1.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.config.CameraPreferences;

public class GridLineView extends View {

    private Paint mPaint;
    /**
     * Holds four lines as x0, y0, x1, y1 each: the first eight values are the horizontal lines and
     * the last eight the vertical ones.
     */
    private final float[] mLinePoints;
    private boolean hasGridLine;

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePoints = new float[16];
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(0.5f, 0.5f, 0.5f, Color.GRAY);
        mPaint.setStrokeWidth(1f);
        mPaint.setStyle(Paint.Style.STROKE);
        hasGridLine = CameraPreferences.getInstance().getLineType() == 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (hasGridLine) {
            canvas.drawLines(mLinePoints, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 横线与竖线
        for (int i = 0; i < 2; i++) {
            mLinePoints[i * 4] = 0;
            // Example: a height of 1200 puts the horizontal lines at y 400 and 800.
            mLinePoints[i * 4 + 1] = h * (i + 1) / 3f;
            mLinePoints[i * 4 + 2] = w;
            mLinePoints[i * 4 + 3] = h * (i + 1) / 3f;

            // Vertical lines sit at thirds of the width, for example at 360 and 720 for a width of
            // 1080.
            mLinePoints[i * 4 + 8] = w * (i + 1) / 3f;
            mLinePoints[i * 4 + 9] = 0;
            mLinePoints[i * 4 + 10] = w * (i + 1) / 3f;
            mLinePoints[i * 4 + 11] = h;
        }
    }

    public void updateGridLine(int type) {
        hasGridLine = type == 1;
        // Redraws at once so a new setting shows without waiting for a resize.
        invalidate();
    }
}
