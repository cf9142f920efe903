/*
 * Draws an audio waveform as evenly spaced vertical bars that scroll horizontally under a fixed
 * divider line near the left edge. The horizontal offset mTranslateX runs from mMinTranslateX up
 * to 0 and maps linearly to a trim start position in the same units as the result's duration.
 * Scroll and fling gestures drive an OverScroller, and computeScroll feeds each animated position
 * back through setTranslateX, which redraws and notifies the listener. The bar geometry is rebuilt
 * in resetDrawRect whenever the size or the wave result changes, and only when the drawing rect is
 * non-empty and the result succeeded. A trim position requested before that point is held as
 * pending and applied once the geometry exists.
 */
package com.prisario.camera.model.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.GestureDetectorCompat;

import com.lb.library.DensityUtil;
import com.lb.library.DimenUtil;
import com.lb.library.LogUtil;

import mathutil.ClampUtil;

import photo.selfie.sweet.effect.camera.R;

public class AudioWaveView extends View implements GestureDetector.OnGestureListener {
    private final GestureDetectorCompat mGestureDetector;
    private final OverScroller mOverScroller;
    private final float mMaxTranslateX = 0;
    private float[] mLinePoints;
    private Paint mLinePaint;
    private Paint mShaderPaint;
    private int mThemeColor;
    private float mWaveVisibleWidth;
    private float mWaveTotalWidth;
    /**
     * This is 0 or negative. A more negative value moves the wave further left, which means a
     * later trim start.
     */
    private float mTranslateX;
    private float mMinTranslateX;
    /**
     * A trim position waiting to be applied once the geometry is ready. The value 0 means nothing
     * is pending.
     */
    private int mPresetTrimPosition;
    private int mPlayPosition = 0;
    private float mLineWidth;
    private float mLineSpace;
    private float mDividerLeft;
    /**
     * The duration that fills the visible wave width, in the same units as the result's duration.
     */
    private int mTrimDuration = 15000;
    private int mMinDuration = 60000;
    private final RectF mDrawRectF = new RectF();
    private AudioWaveResult mAudioWaveResult;
    private OnAudioTrimPositionChangeListener mOnAudioTrimPositionChangeListener;

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThemeColor = DimenUtil.getColor(context, R.color.color_theme);
        mLineWidth = DensityUtil.dp2px(context, 2);
        mLineSpace = DensityUtil.dp2px(context, 2);
        mDividerLeft = DensityUtil.dp2px(context, 16);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mLinePaint.setColor(Color.WHITE);

        mShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShaderPaint.setStyle(Paint.Style.FILL);
        mShaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        mGestureDetector = new GestureDetectorCompat(context, this);
        mOverScroller = new OverScroller(context);
        // In right-to-left layouts the whole view is mirrored. The drawing and scroll math stay
        // written for left-to-right.
        if (DimenUtil.isRtl(context)) {
            setScaleX(-1.0f);
        }
    }

    /**
     * Converts the offset into a position in the audio. For example, an offset of -500 with a
     * total width of 2000 and a duration of 60000 gives 15000, which is then clamped to 0 through
     * the duration.
     */
    private int getTrimPosition() {
        if (!mDrawRectF.isEmpty() && mAudioWaveResult != null && mAudioWaveResult.isSucceed()) {
            int position = (int) (-mTranslateX / mWaveTotalWidth * mAudioWaveResult.getDuration());
            return ClampUtil.clamp(position, 0, mAudioWaveResult.getDuration());
        }
        return 0;
    }

    /**
     * Does nothing until both the geometry and a successful result exist, so the preset stays
     * pending and resetDrawRect applies it later. The offset is assigned directly, without
     * clamping to mMinTranslateX, and the listener receives the preset value rather than a
     * recomputed one.
     */
    private void onTrimPositionChanged() {
        if (mPresetTrimPosition != 0 && !mDrawRectF.isEmpty() && mAudioWaveResult != null && mAudioWaveResult
                .isSucceed()) {
            int offset = mPresetTrimPosition;
            mTranslateX = -offset * mWaveTotalWidth / mAudioWaveResult.getDuration();
            mPresetTrimPosition = 0;
            postInvalidate();
            if (null != mOnAudioTrimPositionChangeListener) {
                mOnAudioTrimPositionChangeListener.onAudioTrimPositionChanged(offset);
            }
        }
    }

    private void resetDrawRect() {
        if (!mDrawRectF.isEmpty() && mAudioWaveResult != null && mAudioWaveResult.isSucceed()) {
            // The strip left of the divider is not part of the visible wave span.
            mWaveVisibleWidth = mDrawRectF.width() - mDividerLeft;
            // Example: a duration of 60000 with a trim duration of 15000 gives a scale of 4. A
            // visible width of 800 then gives a total width of 3200 and a minimum offset of -2400.
            float waveScale = (float) mAudioWaveResult.getDuration() / mTrimDuration;
            mWaveTotalWidth = mWaveVisibleWidth * waveScale;
            mMinTranslateX = mWaveVisibleWidth - mWaveTotalWidth;
            // Audio shorter than the trim duration would produce a positive minimum, so it is
            // capped at 0 and the wave cannot scroll.
            if (mMinTranslateX > 0) {
                mMinTranslateX = 0;
            }

            float lineUnitWidth = mLineWidth + mLineSpace;
            // One bar per line-plus-gap unit, plus one for the bar at the start. For example, a
            // total width of 3200 with an 8px unit gives 401 bars.
            int lineCount = (int) (mWaveTotalWidth / lineUnitWidth) + 1;
            if (LogUtil.DEBUG) {
                Log.e("jdoe", "resetDrawRect lineCount:" + lineCount);
            }
            // drawLines takes four floats per bar: x and y of the top point, then x and y of the
            // bottom point.
            mLinePoints = new float[lineCount * 4];

            // The samples are resampled to exactly one value per bar. Each value times half the
            // height extends above and below the center, so a value of 1 spans the full height.
            float[] data = AudioWaveCalculator.resample(mAudioWaveResult.getData(), lineCount);
            // The first bar is shifted half a stroke right of the divider so its left edge touches
            // the divider.
            float startX = mDividerLeft + mLineWidth / 2f;
            float viewHeight = mDrawRectF.height();
            float viewCenterY = mDrawRectF.centerY();
            for (int i = 0; i < lineCount; i++) {
                float value = data[i];
                float lineHeight = value * viewHeight * 0.5f;
                mLinePoints[4 * i] = startX;
                mLinePoints[4 * i + 1] = viewCenterY - lineHeight;
                mLinePoints[4 * i + 2] = startX;
                mLinePoints[4 * i + 3] = viewCenterY + lineHeight;
                startX += lineUnitWidth;
            }
            // Applies any pending preset trim position now that the widths are known.
            onTrimPositionChanged();
        } else {
            // Clearing the points makes onDraw skip the wave entirely.
            mLinePoints = null;
        }
    }

    /**
     * A fling from an unfinished animation continues from that animation's end point, so repeated
     * flings add up. The result is bounded to the range from mMinTranslateX to 0.
     */
    private void smoothFling(int velocityX) {
        if (velocityX == 0) {
            return;
        }
        int currentX;
        if (!mOverScroller.isFinished()) {
            mOverScroller.abortAnimation();
            currentX = mOverScroller.getFinalX();
        } else {
            currentX = (int) mTranslateX;
        }
        mOverScroller.fling(currentX, 0, velocityX, 0, (int) mMinTranslateX, 0, 0, 0);
        postInvalidate();
    }

    private void smoothScrollBy(int dx) {
        if (dx == 0) {
            return;
        }
        int startX;
        if (!mOverScroller.isFinished()) {
            mOverScroller.abortAnimation();
            startX = mOverScroller.getFinalX();
        } else {
            startX = (int) mTranslateX;
        }
        // distanceX is positive when dragging left, so subtracting it moves the offset more
        // negative. The target is clamped to the valid range.
        int endX = ClampUtil.clamp(startX - dx, (int) mMinTranslateX, 0);
        mOverScroller.startScroll(startX, 0, endX - startX, 0);
        postInvalidate();
    }

    private void smoothScrollTo(int endX) {
        if (mOverScroller == null) {
            return;
        }
        int startX = (int) mTranslateX;
        if (!mOverScroller.isFinished()) {
            startX = mOverScroller.getFinalX();
            mOverScroller.abortAnimation();
        }
        // Unlike smoothScrollBy, the target here is not clamped to the range from mMinTranslateX
        // to 0.
        mOverScroller.startScroll(startX, 0, endX - startX, 0);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, every frame goes through setTranslateX. That call
        // invalidates the view, which triggers the next computeScroll and reports the trim
        // position.
        if (mOverScroller.computeScrollOffset()) {
            setTranslateX(mOverScroller.getCurrX());
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down is what lets the gesture detector go on to deliver scroll and
        // fling events.
        if (null != mOnAudioTrimPositionChangeListener) {
            mOnAudioTrimPositionChangeListener.onTrimPositionStartChanged();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mAudioWaveResult || null == mLinePoints || !mAudioWaveResult.isSucceed()) {
            return;
        }
        // The separate layer makes the SRC_ATOP shading paint only over pixels where bars were
        // drawn, instead of over the whole rectangle.
        int saveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // After this translate, an x of -mTranslateX corresponds to the view's left edge, which is
        // why the rectangles below subtract mTranslateX.
        canvas.translate(mTranslateX, 0);
        mLinePaint.setColor(0xFF999999);
        canvas.drawLines(mLinePoints, mLinePaint);

        mShaderPaint.setColor(0xFFB2B2B2);
        // playStart is the divider's position in wave coordinates. Bars to the left of it are
        // tinted light gray.
        float playStart = mDividerLeft - mTranslateX;
        canvas.drawRect(-mTranslateX, mDrawRectF.top, playStart, mDrawRectF.bottom, mShaderPaint);
        mShaderPaint.setColor(mThemeColor);
        float playEnd = mDividerLeft + mPlayPosition / (float) mAudioWaveResult.getDuration() * mWaveTotalWidth;
        // Both sides include -mTranslateX, so this reduces to playEnd > mDividerLeft and is true
        // only when mPlayPosition is positive.
        if (playEnd - mTranslateX > playStart) {
            canvas.drawRect(playStart, mDrawRectF.top, playEnd, mDrawRectF.bottom, mShaderPaint);
        }
        canvas.restoreToCount(saveCount);

        // The divider is drawn after the layer is restored, outside the translation, so it stays
        // fixed at mDividerLeft in the theme color.
        mLinePaint.setColor(mThemeColor);
        canvas.drawLine(mDividerLeft, mDrawRectF.top, mDividerLeft, mDrawRectF.bottom, mLinePaint);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        smoothFling((int) velocityX);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        smoothScrollBy((int) distanceX);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The rect is inset by padding. A zero dimension empties it, and resetDrawRect then clears
        // the bars.
        if (w > 0 && h > 0) {
            mDrawRectF.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        } else {
            mDrawRectF.setEmpty();
        }
        resetDrawRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP is reported before gesture handling and even when the view is disabled.
        if (event.getAction() == MotionEvent.ACTION_UP && null != mOnAudioTrimPositionChangeListener) {
            mOnAudioTrimPositionChangeListener.onTrimPositionStopChanged();
        }
        // A disabled view returns false here, so it stops receiving the rest of the gesture.
        return isEnabled() && mGestureDetector.onTouchEvent(event);
    }

    public void setAudioWaveResult(AudioWaveResult result) {
        this.mAudioWaveResult = result;
        // If the view has no size yet, this finds an empty rect, and onSizeChanged rebuilds the
        // geometry later.
        resetDrawRect();
        postInvalidate();
    }

    public void setOnAudioTrimPositionChangeListener(OnAudioTrimPositionChangeListener l) {
        mOnAudioTrimPositionChangeListener = l;
    }

    public void setPlayPosition(int position) {
        mPlayPosition = position;
        postInvalidate();
    }

    /**
     * Each call reports the clamped trim position, including every animation frame driven by
     * computeScroll.
     */
    public void setTranslateX(float value) {
        mTranslateX = value;
        postInvalidate();
        if (null != mOnAudioTrimPositionChangeListener) {
            mOnAudioTrimPositionChangeListener.onAudioTrimPositionChanged(getTrimPosition());
        }
    }

    public void setTrimDuration(int trimDuration) {
        // This does not rebuild the geometry. The new value takes effect at the next size change
        // or setAudioWaveResult.
        this.mTrimDuration = trimDuration;
    }

    public void setTrimPosition(int position) {
        // Because 0 means nothing is pending, setTrimPosition(0) leaves the current offset
        // unchanged.
        mPresetTrimPosition = position;
        onTrimPositionChanged();
    }

    public interface OnAudioTrimPositionChangeListener {
        /**
         * Receives the trim start position in the same units as the result's duration.
         */
        void onAudioTrimPositionChanged(int position);

        /**
         * On MotionEvent.ACTION_DOWN
         */
        void onTrimPositionStartChanged();

        /**
         * On MotionEvent.ACTION_UP
         */
        void onTrimPositionStopChanged();
    }
}
