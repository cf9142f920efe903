/*
 * Turns MotionEvents into begin, scale and end callbacks for a two-finger pinch, measuring only
 * pointers 0 and 1. It keeps three spans: the initial one from when the second pointer landed, the
 * previous one the last accepted factor ended on, and the current one. A pinch begins once the
 * span is at least mMinSpan and has moved more than mSpanSlop from the initial one.
 */
package com.prisario.photoeditor.view.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detection with a settable span slop and minimum span (the platform detector keeps both
 * fixed). The scale factor is the ratio of the current to the previous span of the pointers.
 */
public class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(ScaleGestureDetector detector);

        boolean onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }

    private final OnScaleGestureListener mListener;
    private boolean mQuickScaleEnabled;
    private int mSpanSlop;
    private int mMinSpan;
    private float mInitialSpan;
    private float mPrevSpan;
    private float mCurrSpan;
    private boolean mInProgress;

    public ScaleGestureDetector(Context context, OnScaleGestureListener listener) {
        mListener = listener;
    }

    public void setQuickScaleEnabled(boolean enabled) {
        mQuickScaleEnabled = enabled;
    }

    public void setSpanSlop(int spanSlop) {
        mSpanSlop = spanSlop;
    }

    public void setMinSpan(int minSpan) {
        mMinSpan = minSpan;
    }

    public float getScaleFactor() {
        // Before any span is measured the previous span is 0, so 1 is returned instead of
        // dividing. Spans of 200 then 250 give 1.25.
        return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // The pointer count still includes the lifting finger, so this ends the pinch when only
        // one finger would remain; with three fingers down, lifting one keeps it going.
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() <= 2);
        if (end || event.getPointerCount() < 2) {
            if (mInProgress) {
                mListener.onScaleEnd(this);
                mInProgress = false;
            }
            // Zero means there is no baseline, so the next two-pointer event measures afresh.
            mInitialSpan = 0;
            return true;
        }
        float span = span(event);
        if (action == MotionEvent.ACTION_POINTER_DOWN || mInitialSpan == 0) {
            mInitialSpan = mPrevSpan = mCurrSpan = span;
            return true;
        }
        mCurrSpan = span;
        if (!mInProgress && span >= mMinSpan && Math.abs(span - mInitialSpan) > mSpanSlop) {
            mPrevSpan = span;
            // A listener returning false keeps the pinch from starting; later moves past the slop
            // try again.
            mInProgress = mListener.onScaleBegin(this);
        } else if (mInProgress && action == MotionEvent.ACTION_MOVE) {
            // A refused factor leaves the previous span in place, so the next factor covers both
            // moves: 200 to 210 is refused, then 220 gives 1.1.
            if (mListener.onScale(this)) {
                mPrevSpan = mCurrSpan;
            }
        }
        return true;
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
