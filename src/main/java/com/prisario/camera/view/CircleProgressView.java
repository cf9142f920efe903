/*
 * Draws progress as an arc around a circle, with an integer percentage in its middle. Progress is
 * an integer out of mMax. The percentage string is rebuilt in onProgressChanged whenever progress
 * is set, while the arc is computed at draw time from the same ratio. XML attributes set the
 * colours, stroke, text size, max and initial progress.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import mathutil.ClampUtil;

import com.lb.library.DensityUtil;

import photo.selfie.sweet.effect.camera.R;

public class CircleProgressView extends View {
    private final RectF mDrawRectF = new RectF();
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMax = 100;
    private int mProgress;
    private String mProgressText;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int circleColor = Color.WHITE;
        int textColor = Color.WHITE;
        float strokeWidth = 10;
        float textSize = 12;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
            circleColor = array.getColor(R.styleable.CircleProgressView_cpv_circleColor, circleColor);
            textColor = array.getColor(R.styleable.CircleProgressView_cpv_textColor, textColor);
            strokeWidth = array.getDimension(R.styleable.CircleProgressView_cpv_stroke, strokeWidth);
            textSize = array.getDimension(R.styleable.CircleProgressView_cpv_textSize, textSize);
            mMax = array.getInt(R.styleable.CircleProgressView_cpv_max, mMax);
            // mMax is a divisor for both the text and the arc, so it is kept at least 1.
            if (mMax < 1) {
                mMax = 1;
            }
            mProgress = array.getInt(R.styleable.CircleProgressView_cpv_progress, mProgress);
            mProgress = ClampUtil.clamp(mProgress, 0, mMax);
            array.recycle();
        }
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStrokeWidth(strokeWidth);

        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        onProgressChanged();
    }

    private void onProgressChanged() {
        // Example: progress 37 of max 200 gives 0.185 * 100 = 18.5, which is truncated to "18%".
        mProgressText = ((int) (((float) mProgress / mMax) * 100)) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 2-degree minimum keeps a short stub visible at zero progress, and -90 starts the arc
        // at twelve o'clock.
        float sweepAngle = Math.max(2, ((float) mProgress / mMax) * 360);
        canvas.drawArc(mDrawRectF, -90, sweepAngle, false, mCirclePaint);
        if (mProgressText != null) {
            canvas.drawText(mProgressText, mDrawRectF.centerX(), DensityUtil.getTextBaseline(mTextPaint, mDrawRectF.centerY()), mTextPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mDrawRectF.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
            // Insetting by half the stroke width plus 0.5 px keeps the stroke inside the view, so
            // a 10 px stroke gives a 5.5 px inset.
            float inset = mCirclePaint.getStrokeWidth() / 2 + 0.5F;
            mDrawRectF.inset(inset, inset);
        } else {
            mDrawRectF.setEmpty();
        }
    }

    public void setPercent(float percent) {
        // Example: with max 100, percent 0.5 gives 50, and percent 1.3 gives 130, which is clamped
        // to 100.
        setProgress(ClampUtil.clamp((int) (mMax * percent), 0, mMax));
    }

    public void setProgress(int progress) {
        mProgress = progress;
        onProgressChanged();
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }
}
