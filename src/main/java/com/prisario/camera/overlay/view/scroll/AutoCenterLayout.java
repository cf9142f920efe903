/*
 * Lays children out in a row and slides the whole row with translationX so the selected child's
 * centre meets the layout's centre. Taps and setCurrentItem both go through select, which records
 * the previous index, re-marks the selection and notifies the listener. onLayout and
 * onFinishInflate re-run update because the offset needs measured child positions.
 */
package com.prisario.camera.overlay.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal row of tabs that keeps the current one in its centre. A tap selects a tab; the
 * selected child is marked selected and the listener is told.
 */
public class AutoCenterLayout extends LinearLayout {
    private int mCurrentItem;
    /**
     * Changes only when select moves to a different index, so it keeps the tab that was current
     * before the last real change.
     */
    private int mLastItem;
    private OnCenterIndexChangedListener mListener;

    public AutoCenterLayout(Context context) {
        this(context, null);
    }

    public AutoCenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        update();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            int index = indexOfChild(v);
            // A tap on the tab that is already current is ignored and does not notify the
            // listener.
            if (index >= 0 && index != mCurrentItem) {
                select(index, true);
            }
        });
    }

    public void setOnCenterIndexChangedListener(OnCenterIndexChangedListener listener) {
        mListener = listener;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public int getLastItem() {
        return mLastItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean anim) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }
        // Unlike a tap, this notifies the listener even when index is already current, with
        // fromUser false.
        select(index, false);
    }

    private void select(int index, boolean fromUser) {
        if (index != mCurrentItem) {
            mLastItem = mCurrentItem;
        }
        mCurrentItem = index;
        update();
        if (mListener != null) {
            mListener.onCenterIndexChanged(index, fromUser);
        }
    }

    /** Marks the current tab selected and shifts the row so that it sits in the centre. */
    public void update() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mCurrentItem);
        }
        View current = getChildAt(mCurrentItem);
        if (current != null && getWidth() > 0) {
            float childCenter = current.getLeft() + current.getWidth() / 2f;
            // E.g. width 1000, child left 600 and child width 200 give a centre of 700, so the
            // translation is 500 - 700 = -200 and the row shifts left.
            setTranslationX(getWidth() / 2f - childCenter);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        update();
    }
}
