/*
 * Draws a track, a progress drawable and a thumb circle, recomputing all three rectangles from the
 * view size, padding and mProgress at every draw and every touch. A touch maps its position along
 * the track to a progress value and reports it, with fromUser true, through the listener between
 * start and stop tracking callbacks. Setting progress from code reports it with fromUser false.
 * isVertical is false unless a subclass sets it.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Plain seek bar drawn by hand: a track (mBgRect), the filled part (mProgressRect) and a round
 * thumb (mThumbRect). Horizontal by default; a vertical bar fills from the bottom.
 */
public class SeekBar extends View {

    /**
     * Optional; drawn over the whole track, with its level carrying the progress.
     */
    protected Drawable mProgressDrawable;
    protected final Rect mProgressRect = new Rect();
    protected final Rect mBgRect = new Rect();
    protected final Rect mThumbRect = new Rect();
    protected boolean isVertical;
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept at 1 or more by setMax, so divisions by mMax in drawing and touch handling cannot
     * divide by zero.
     */
    private int mMax = 100;
    private int mProgress;
    private OnSeekBarChangeListener mListener;

    public SeekBar(Context context) {
        this(context, null);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setColor(Color.WHITE);
    }

    public int getMax() {
        return mMax;
    }

    /**
     * Lowers the progress when it exceeds the new maximum but does not tell the listener about
     * that change.
     */
    public void setMax(int max) {
        mMax = Math.max(1, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamps to 0..mMax and notifies the listener even when the value did not change; for example,
     * with max 100, -5 becomes 0 and 130 becomes 100.
     */
    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(mMax, progress));
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        mProgressDrawable = drawable;
        invalidate();
    }

    public void setThumbColor(int color) {
        mThumbPaint.setColor(color);
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Horizontally, the thumb diameter is the content height, the track is a quarter of that (at
     * least 2 px), and the thumb centre travels between the track ends. For example, with a 200x40
     * view, no padding and progress 50 of 100: thumb 40, travel 160, cx 100, track 20..180 across
     * and 15..25 down. Vertically, the same happens with width and height swapped, and progress
     * grows upward from the bottom.
     */
    private void computeRects() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        float ratio = mProgress / (float) mMax;
        if (isVertical) {
            int thumb = right - left;
            int trackWidth = Math.max(2, thumb / 4);
            int cx = (left + right) / 2;
            int travel = bottom - top - thumb;
            int cy = bottom - thumb / 2 - (int) (travel * ratio);
            mBgRect.set(cx - trackWidth / 2, top + thumb / 2, cx + trackWidth / 2, bottom - thumb / 2);
            mProgressRect.set(mBgRect.left, cy, mBgRect.right, mBgRect.bottom);
            mThumbRect.set(cx - thumb / 2, cy - thumb / 2, cx + thumb / 2, cy + thumb / 2);
        } else {
            int thumb = bottom - top;
            int trackHeight = Math.max(2, thumb / 4);
            int cy = (top + bottom) / 2;
            int travel = right - left - thumb;
            int cx = left + thumb / 2 + (int) (travel * ratio);
            mBgRect.set(left + thumb / 2, cy - trackHeight / 2, right - thumb / 2, cy + trackHeight / 2);
            mProgressRect.set(mBgRect.left, mBgRect.top, cx, mBgRect.bottom);
            mThumbRect.set(cx - thumb / 2, cy - thumb / 2, cx + thumb / 2, cy + thumb / 2);
        }
    }

    /**
     * Draws the progress drawable over the whole track with its level set to the progress, so a
     * layered background/clip drawable shows the filled part.
     */
    protected void drawProgress(Canvas canvas) {
        if (mProgressDrawable == null) {
            return;
        }
        mProgressDrawable.setBounds(mBgRect);
        // Drawable levels run 0..10000; the long keeps the product from overflowing int when
        // progress is large. For example, 25 of 100 gives 2500.
        mProgressDrawable.setLevel((int) (10000L * mProgress / mMax));
        mProgressDrawable.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeRects();
        // The progress is drawn first so the thumb circle is painted on top of it.
        drawProgress(canvas);
        canvas.drawCircle(mThumbRect.exactCenterX(), mThumbRect.exactCenterY(), mThumbRect.width() / 2f, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar's touches reach its parent.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start callback comes before the first trackTouch, so the listener sees
                // tracking begin before any user progress.
                setPressed(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release or cancel point is applied as a last progress value before the stop
                // callback.
                trackTouch(event);
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The ratio is measured along the track between the two thumb-centre ends, clamped to 0..1 and
     * rounded; the max(1, ...) guards a track of zero length. For example, a track starting at 20
     * and 160 wide, touched at x 60, gives 0.25, so progress 25 of 100. Repeated touches at the
     * same value do not call the listener.
     */
    private void trackTouch(MotionEvent event) {
        computeRects();
        float ratio;
        if (isVertical) {
            ratio = (mBgRect.bottom - event.getY()) / Math.max(1, mBgRect.height());
        } else {
            ratio = (event.getX() - mBgRect.left) / Math.max(1, mBgRect.width());
        }
        int progress = Math.round(Math.max(0f, Math.min(1f, ratio)) * mMax);
        if (progress != mProgress) {
            setProgress(progress, true);
        }
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
