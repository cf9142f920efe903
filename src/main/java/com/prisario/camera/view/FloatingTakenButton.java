/*
 * Overlay view that draws a draggable circle acting as a second shutter control for a bound
 * TakenButton. A GestureDetector turns touches into taps, which call performClick on that button,
 * and into drags, which move the circle or, when it is hidden, pull it out from the button. When a
 * drag is released, the circle hides again if its centre lies within half its size of the button's
 * centre, and the shown flag is saved to CameraPreferences. The button's bounds arrive through its
 * layout change listener and are compared directly with this view's circle coordinates.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import mathutil.ClampUtil;

import com.prisario.camera.overlay.view.TakenButton;
import com.lb.library.DensityUtil;
import com.lb.library.ViewUtil;

import app.config.CameraPreferences;
import photo.selfie.sweet.effect.camera.R;

public class FloatingTakenButton extends View implements View.OnLayoutChangeListener {

    private TakenButton mTakenButton;
    private final RectF mDrawBounds;
    /**
     * Bounds of the bound TakenButton as reported by onLayoutChange. They stay empty until that
     * button has been laid out, and while empty, touch handling is turned off.
     */
    private final RectF mTakenButtonBounds;
    /**
     * Half the circle size: a centre distance below this counts as the circle being dropped onto
     * the button.
     */
    private final float mMinCheckSpacing;
    private final GestureDetector mGestureDetector;
    private boolean mShown;
    private boolean mNeedSetInitPosition = true;
    private final Paint mPaint;
    private float mStrokeWidth;
    /**
     * Set by onScroll and cleared on each down, so onTouchEvent knows whether the gesture that
     * just ended was a drag.
     */
    public boolean mGestureMoved;
    private final GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            mGestureMoved = false;
            // The hit test uses whichever circle is active. Returning false for the down declines
            // the whole gesture, so touches outside the circle reach the views beneath.
            return isPointInCircle(mShown ? mDrawBounds : mTakenButtonBounds, e.getX(), e.getY());
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mTakenButton != null) {
                mTakenButton.performClick();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mGestureMoved) {
                mGestureMoved = true;
            }
            if (mShown) {
                // Clamping keeps the circle fully inside this view, so with a 1080 px width and a
                // 200 px circle, left stays between 0 and 880.
                float nextLeft = ClampUtil.clamp(mDrawBounds.left - distanceX, 0, getWidth() - mDrawBounds.width());
                float nextTop = ClampUtil.clamp(mDrawBounds.top - distanceY, 0, getHeight() - mDrawBounds.height());
                mDrawBounds.offsetTo(nextLeft, nextTop);
            } else {
                // Dragging from the real shutter button pulls out the floating one
                float nextLeft = mTakenButtonBounds.centerX() - distanceX - (mDrawBounds.width() / 2);
                float nextTop = mTakenButtonBounds.centerY() - distanceY - (mDrawBounds.height() / 2);
                mDrawBounds.offsetTo(nextLeft, nextTop);
                // The flag is saved right away, so the preference follows the drag even before
                // release.
                setShown(true, true);
            }
            postInvalidate();
            return true;
        }
    };

    public FloatingTakenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, mOnGestureListener);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);

        mDrawBounds = new RectF();
        mTakenButtonBounds = new RectF();

        float circleSize = DensityUtil.dp2px(context, 80);
        mStrokeWidth = DensityUtil.dp2px(context, 5);
        if (attrs != null) {
            TypedArray array = getResources().obtainAttributes(attrs, R.styleable.FloatingTakenButton);
            mStrokeWidth = array.getDimension(R.styleable.FloatingTakenButton_ftb_stroke, mStrokeWidth);
            circleSize = array.getDimension(R.styleable.FloatingTakenButton_ftb_circleSize, circleSize);
            array.recycle();
        }
        mPaint.setStrokeWidth(mStrokeWidth);
        mDrawBounds.set(0, 0, circleSize, circleSize);
        mMinCheckSpacing = circleSize / 2;
        // store is false because the value was just read from that same preference.
        setShown(CameraPreferences.getInstance().isFloatingShutterButton(), false);
    }

    private boolean isPointInCircle(RectF rect, float touchX, float touchY) {
        float x = rect.centerX() - touchX;
        float y = rect.centerY() - touchY;
        float radius = rect.width() / 2;
        // The comparison is strict and the radius comes from the width only, so a point exactly on
        // the edge misses.
        return (x * x + y * y) < (radius * radius);
    }

    // True when the floating circle has been dropped back onto the shutter button
    private boolean isTwoCircleCoincident() {
        float centerDeltaX = mDrawBounds.centerX() - mTakenButtonBounds.centerX();
        float centerDeltaY = mDrawBounds.centerY() - mTakenButtonBounds.centerY();
        return (centerDeltaX * centerDeltaX + centerDeltaY * centerDeltaY)
                < (mMinCheckSpacing * mMinCheckSpacing);
    }

    private void setShown(boolean shown, boolean store) {
        if (mShown != shown) {
            mShown = shown;
            if (store) {
                CameraPreferences.getInstance().setFloatingShutterButton(shown);
            }
        }
    }

    public void bindTakeButton(TakenButton takenButton) {
        mTakenButton = takenButton;
        // Removing the listener first keeps a rebind to the same button from registering it twice.
        mTakenButton.removeOnLayoutChangeListener(this);
        mTakenButton.addOnLayoutChangeListener(this);
    }

    public int getCircleSize() {
        return (int) mDrawBounds.width();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShown && isEnabled()) {
            // Subtracting half the stroke width keeps the stroked circle inside mDrawBounds.
            canvas.drawCircle(mDrawBounds.centerX(), mDrawBounds.centerY(),
                    mDrawBounds.width() / 2 - mStrokeWidth / 2, mPaint);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        mTakenButtonBounds.set(left, top, right, bottom);
    }

    public void onPreferenceChanged() {
        if (CameraPreferences.getInstance().isFloatingShutterButton()) {
            // The flag is set directly, without storing, since the preference already holds it.
            // The circle then moves to its default spot once layout has given the view a size.
            mShown = true;
            ViewUtil.runAfterLayout(this, () -> mDrawBounds.offsetTo(getWidth() - mDrawBounds.width(),
                    getHeight() * 0.45F - mDrawBounds.height() / 2));
        } else {
            mShown = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && mNeedSetInitPosition) {
            mNeedSetInitPosition = false;
            // This runs once: the circle starts flush with the right edge, centred at 45% of the
            // height, so with h = 2000 and a 200 px circle its top is 900 - 100 = 800.
            mDrawBounds.offsetTo(w - mDrawBounds.width(), h * 0.45F - mDrawBounds.height() / 2);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until the bound button reports a layout, no touch is consumed.
        if (mTakenButtonBounds.isEmpty()) {
            return false;
        }
        boolean result = false;
        if (isEnabled()) {
            result = mGestureDetector.onTouchEvent(event);
        }
        if (mGestureMoved) {
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // This runs on up or cancel only after a drag, so a plain tap never hides the
                // circle.
                boolean shown = !isTwoCircleCoincident();
                if (mShown != shown) {
                    setShown(shown, true);
                    postInvalidate();
                }
            }
        }
        return result;
    }

    public void setWhiteTheme(boolean isWhite) {
        mPaint.setColor(isWhite ? 0xFFFF75A0 : Color.WHITE);
        invalidate();
    }
}
