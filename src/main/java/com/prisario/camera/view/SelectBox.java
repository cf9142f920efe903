/*
 * An image view that toggles its selected state on each click and reports changes to one listener,
 * with a flag telling whether the user caused the change. A click calls setSelected, which
 * notifies with fromUser false; onClick then notifies again with true, so one click reaches the
 * listener twice. A direct setSelected call notifies once, even if the value is unchanged.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SelectBox extends AppCompatImageView implements View.OnClickListener {
    private SelectChangedListener mOnSelectChangedListener;

    public SelectBox(Context context) {
        this(context, null);
    }

    public SelectBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public SelectChangedListener getOnSelectChangedListener() {
        return mOnSelectChangedListener;
    }

    @Override
    public void onClick(View view) {
        setSelected(!isSelected());
        if (mOnSelectChangedListener != null) {
            // The second notification for this click, after setSelected has already reported it
            // with fromUser false.
            mOnSelectChangedListener.onSelectChanged(this, true, this.isSelected());
        }
    }

    public void setOnSelectChangedListener(SelectChangedListener listener) {
        this.mOnSelectChangedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        // A listener is notified on every call, whether or not the selection value changed.
        super.setSelected(selected);
        if (this.mOnSelectChangedListener != null) {
            this.mOnSelectChangedListener.onSelectChanged(this, false, isSelected());
        }
    }

    public interface SelectChangedListener {
        void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected);
    }
}
