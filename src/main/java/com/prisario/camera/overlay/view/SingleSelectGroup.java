/*
 * Makes every TextView nested anywhere inside this layout act as one radio-style choice. After
 * inflation the TextViews are collected depth-first into mChildViews, and each gets this group as
 * its click listener. A click first asks the listener whether to intercept, then marks only the
 * clicked view selected, records its index and reports it. setSelectIndex changes the selection
 * from code without notifying the listener.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {

    public interface OnSingleSelectListener {

        void onSingleSelected(ViewGroup parent, View child, int index);

        boolean onInterceptSelected(ViewGroup parent, View child, int index);

    }

    private int mSelectIndex = -1;
    private OnSingleSelectListener mOnSingleSelectListener;

    private final List<View> mChildViews = new ArrayList<>();

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is a depth-first walk: nested ViewGroups are entered, and each TextView is given this
     * click listener and appended. An item's index is therefore its place in this traversal, not
     * its child position.
     */
    private void fillChildViews(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                fillChildViews((ViewGroup) child);
            } else if (child instanceof TextView) {
                child.setOnClickListener(this);
                mChildViews.add(child);
            }
        }
    }

    private int findPosition(View view) {
        for (int i = 0; i < mChildViews.size(); i++) {
            if (mChildViews.get(i) == view) {
                return i;
            }
        }
        return -1;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    @Override
    public void onClick(View v) {
        int index = findPosition(v);
        if (mOnSingleSelectListener != null) {
            // The interceptor is asked before the selected check, so it also sees clicks on the
            // item that is already selected. Returning true leaves the selection unchanged and
            // skips onSingleSelected.
            if (mOnSingleSelectListener.onInterceptSelected(this, v, index)) {
                return;
            }
        }
        // Clicking the item that is already selected does nothing more.
        if (!v.isSelected()){
            for (int i = 0; i < mChildViews.size(); i++) {
                mChildViews.get(i).setSelected(i == index);
            }
            mSelectIndex = index;
            if (mOnSingleSelectListener != null) {
                mOnSingleSelectListener.onSingleSelected(this, v, index);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list is cleared first so a repeated call does not add views twice; views added after
        // inflation are never collected.
        mChildViews.clear();
        fillChildViews(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the collected TextViews are toggled, not the containers around them.
        for (int i = 0; i < mChildViews.size(); i++) {
            View view = mChildViews.get(i);
            view.setEnabled(enabled);
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener onSingleSelectListener) {
        this.mOnSingleSelectListener = onSingleSelectListener;
    }

    public void setSelectIndex(int selectIndex) {
        // No listener is called here; -1 or any index outside the list deselects every item.
        if (mSelectIndex != selectIndex) {
            mSelectIndex = selectIndex;
            for (int i = 0; i < mChildViews.size(); i++) {
                mChildViews.get(i).setSelected(selectIndex == i);
            }
        }
    }
}
