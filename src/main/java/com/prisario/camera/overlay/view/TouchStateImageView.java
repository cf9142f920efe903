/*
 * An image view that dims itself to 60% alpha while pressed and restores full alpha on release or
 * cancel, reporting each change to an optional listener.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchStateImageView extends AppCompatImageView {

    private OnTouchStateChangedListener mOnTouchStateChangedListener;

    public TouchStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Actions other than DOWN, UP and CANCEL, such as MOVE, leave the alpha and listener
        // untouched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                setAlpha(0.6f);
                if (mOnTouchStateChangedListener != null)
                    mOnTouchStateChangedListener.onTouchStateChanged(true);
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setAlpha(1f);
                if (mOnTouchStateChangedListener != null)
                    mOnTouchStateChangedListener.onTouchStateChanged(false);
            }
            break;
        }
        // Every event is consumed, which keeps the view receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    public void setOnTouchStateChangedListener(OnTouchStateChangedListener onTouchStateChangedListener) {
        this.mOnTouchStateChangedListener = onTouchStateChangedListener;
    }

    public interface OnTouchStateChangedListener {
        void onTouchStateChanged(boolean pressed);
    }
}
