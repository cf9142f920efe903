/*
 * An image button that steps through an array of drawable resources, one step per click, and wraps
 * to the start after the last. The image shown is mDrawableResArray[index % length]. While the
 * view is selected and a shadow array exists, setImageResource swaps in the shadow drawable at the
 * same position. Clicks and setDrawableIndex report the index to an OnImageIndexChangedListener,
 * while setDrawable changes the image without notifying.
 */
package com.prisario.camera.overlay.view;

import photo.selfie.sweet.effect.camera.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;


public class SwitchImageButton extends LimitClickImageView implements View.OnClickListener {

    public interface OnImageIndexChangedListener {
        void onImageIndexChanged(SwitchImageButton button, int index, boolean fromUser);
    }

    private int mDrawableIndex;
    private int[] mDrawableResArray;
    private int[] mShadowDrawableResArray;
    /**
     * Holds the listener last passed to setOnClickListener, including this view itself from the
     * constructor, so getOnClickListener can return it.
     */
    View.OnClickListener mOnClickListener;
    private OnImageIndexChangedListener mOnImageIndexChangedListener;

    public SwitchImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.SwitchImageButton);
            // Both arrays are optional and read -1 when absent; array entries that are not
            // resources also read -1.
            int drawableArrayResId = typedArray.getResourceId(R.styleable.SwitchImageButton_drawableArray, -1);
            mDrawableIndex = typedArray.getInt(R.styleable.SwitchImageButton_drawableIndex, 0);
            if (drawableArrayResId != -1) {
                TypedArray array = getResources().obtainTypedArray(drawableArrayResId);
                final int length = array.length();
                mDrawableResArray = new int[length];
                for (int i = 0; i < length; i++) {
                    mDrawableResArray[i] = array.getResourceId(i, -1);
                }
                array.recycle();
            }
            int shadowDrawableArrayResId = typedArray.getResourceId(R.styleable.SwitchImageButton_shadowDrawableArray, -1);
            if (shadowDrawableArrayResId != -1) {
                TypedArray array = getResources().obtainTypedArray(shadowDrawableArrayResId);
                final int length = array.length();
                mShadowDrawableResArray = new int[length];
                for (int i = 0; i < length; i++) {
                    mShadowDrawableResArray[i] = array.getResourceId(i, -1);
                }
                array.recycle();
            }
            typedArray.recycle();
        }
        if (mDrawableResArray != null && mDrawableResArray.length > 0) {
            // The XML index is wrapped only for display: drawableIndex 4 with three drawables
            // shows entry 1, while mDrawableIndex stays 4.
            setImageResource(mDrawableResArray[mDrawableIndex % mDrawableResArray.length]);
        }
        // This view registers as its own click listener; a later setOnClickListener replaces it,
        // and clicks then stop stepping through the images.
        setOnClickListener(this);
    }

    public int getDrawableIndex() {
        return mDrawableIndex;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    public void onClick(View v) {
        if (mDrawableResArray != null && mDrawableResArray.length > 0) {
            // Step, then wrap: with three drawables, index 2 becomes 3 and wraps to 0, and an
            // unwrapped 5 becomes 6 and also wraps to 0.
            mDrawableIndex++;
            mDrawableIndex %= mDrawableResArray.length;
            setImageResource(mDrawableResArray[mDrawableIndex]);
            if (mOnImageIndexChangedListener != null) {
                // Clicks always report fromUser as true.
                mOnImageIndexChangedListener.onImageIndexChanged(SwitchImageButton.this, mDrawableIndex, true);
            }
        }
    }

    public void setDrawable(int index) {
        // Works like setDrawableIndex but never notifies the listener.
        this.mDrawableIndex = index;
        if (mDrawableResArray != null && mDrawableResArray.length > 0) {
            setImageResource(mDrawableResArray[mDrawableIndex % mDrawableResArray.length]);
        }
    }

    public void setDrawableIndex(int index, boolean fromUser) {
        setDrawableIndex(index, fromUser, true);
    }

    public void setDrawableIndex(int index, boolean fromUser, boolean notify) {
        // Stored unwrapped, so getDrawableIndex and the listener may see a value at or beyond the
        // array length. fromUser is passed through to the listener.
        this.mDrawableIndex = index;
        if (mDrawableResArray != null && mDrawableResArray.length > 0) {
            setImageResource(mDrawableResArray[mDrawableIndex % mDrawableResArray.length]);
        }
        if (notify && mOnImageIndexChangedListener != null) {
            mOnImageIndexChangedListener.onImageIndexChanged(SwitchImageButton.this, mDrawableIndex, fromUser);
        }
    }

    public void setDrawableResArray(int drawableResArray) {
        // Only the array is replaced; the image shown does not change until the next click, index
        // change or selection change.
        TypedArray array = getResources().obtainTypedArray(drawableResArray);
        final int length = array.length();
        mDrawableResArray = new int[length];
        for (int i = 0; i < length; i++) {
            mDrawableResArray[i] = array.getResourceId(i, -1);
        }
        array.recycle();
    }

    @Override
    public void setImageResource(int resId) {
        int shownResId = resId;
        // While selected, the shadow drawable at the same position is shown, so the shadow array
        // is matched to mDrawableResArray by index.
        if (isSelected() && mShadowDrawableResArray != null && mShadowDrawableResArray.length > 0) {
            int index = 0;
            // A linear search for the first position holding resId.
            while (index < mDrawableResArray.length) {
                if (mDrawableResArray[index] == resId) {
                    break;
                }
                index++;
            }
            // fall back to the first shadow drawable when the resource is not in the list
            if (index == mDrawableResArray.length) {
                index = 0;
            }
            shownResId = mShadowDrawableResArray[index];
        }
        super.setImageResource(shownResId);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.mOnClickListener = l;
        super.setOnClickListener(l);
    }

    public void setOnImageIndexChangedListener(OnImageIndexChangedListener listener) {
        this.mOnImageIndexChangedListener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Applies the current drawable again so the shadow swap in setImageResource follows the
        // new selection at once.
        if (mDrawableResArray != null && mDrawableResArray.length > 0) {
            setImageResource(mDrawableResArray[mDrawableIndex % mDrawableResArray.length]);
        }
    }

    public void setShadowDrawableResArray(int shadowDrawableResArray) {
        // Like setDrawableResArray, this takes effect only on the next image update.
        TypedArray array = getResources().obtainTypedArray(shadowDrawableResArray);
        final int length = array.length();
        mShadowDrawableResArray = new int[length];
        for (int i = 0; i < length; i++) {
            mShadowDrawableResArray[i] = array.getResourceId(i, -1);
        }
        array.recycle();
    }
}
