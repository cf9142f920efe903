/*
 * A full-screen layout that turns touches on the camera preview into three requests to its
 * listener: a single tap, a pinch zoom and a vertical fling to switch cameras. Every event goes
 * first to a GestureDetector and then to the app's ScaleGestureDetector. The isScaling flag links
 * the two so that a fling ending a pinch is not read as a switch.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.view.gesture.ScaleGestureDetector;
import com.lb.library.DensityUtil;

public class CameraOverlayView extends ConstraintLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final int mMaxXMoveDistance;
    private final int mMinYMoveDistance;
    private OverlayTouchListener onOverlayTouchListener;
    /**
     * Set by onScaleBegin and cleared only when the last finger lifts. It starts true, so no fling
     * is acted on before a first single-pointer lift.
     */
    private boolean isScaling = true;

    public interface OverlayTouchListener {
        void requestCameraZoom(float scale);
        void requestCameraSwitch();
        void onTapUp(MotionEvent e);
    }

    public CameraOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxXMoveDistance = DensityUtil.dp2px(context, 72);
        mMinYMoveDistance = DensityUtil.dp2px(context, 144);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onOverlayTouchListener != null) {
                    onOverlayTouchListener.onTapUp(e);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!isScaling && e1 != null && e2 != null) {
                    // A fast leftward fling that is not strongly vertical is declined without a
                    // switch.
                    if (velocityX < -300 && Math.abs(velocityY) < 2000) {
                        return false;
                    }

                    float xMove = Math.abs(e2.getX() - e1.getX());
                    float yMove = Math.abs(e2.getY() - e1.getY());

                    // A switch needs a mainly vertical swipe: less than 72dp sideways and more
                    // than 144dp up or down.
                    if (xMove < mMaxXMoveDistance && yMove > mMinYMoveDistance) {
                        if (onOverlayTouchListener != null) {
                            onOverlayTouchListener.requestCameraSwitch();
                        }
                        return true;
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
                return false;
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(context, this);
        scaleGestureDetector.setQuickScaleEnabled(false);
        scaleGestureDetector.setSpanSlop(5);
        scaleGestureDetector.setMinSpan(5);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        if (onOverlayTouchListener != null) {
            onOverlayTouchListener.requestCameraZoom(scale);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        isScaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector runs before isScaling is cleared below, so the fling check on the
        // final lift still sees the pinch.
        gestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_UP) {
            isScaling = false;
        }
        // Returning true for every event, including the down, keeps the whole gesture coming to
        // this view.
        return true;
    }

    public void setOnOverlayTouchListener(OverlayTouchListener onOverlayTouchListener) {
        this.onOverlayTouchListener = onOverlayTouchListener;
    }
}
