/*
 * Text view that keeps the full text in mSource but shows only a prefix that fits on one line at
 * its current width, recomputed on every setText and every size change. The displayed text goes
 * through setSuperText, so that internal write is not taken as a new source.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BrokenWordTextView extends AppCompatTextView {
    private static final char SPACE = ' ';
    private CharSequence mSource;
    /**
     * When this is false, setText passes straight to TextView. setSuperText clears it around its
     * own write because TextView.setText(CharSequence) routes back into the overridden
     * setText(CharSequence, BufferType).
     */
    private boolean needCheck = true;

    public BrokenWordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text from XML is set by the super constructor before needCheck is initialised, so it
        // is taken as the source here.
        mSource = getText();
    }

    // Shows only the text that fits on one line, cut at the last space so no word is split
    private void checkBroken() {
        int width = getWidth() - (getPaddingLeft() + getPaddingRight());
        // Before layout the width is zero, so this returns without showing anything, and the first
        // onSizeChanged displays the text.
        if (mSource == null || width <= 0) {
            return;
        }
        TextPaint paint = getPaint();
        // Example: for "hello world foo" where 13 characters fit, count is 13 and the next
        // character is 'o', so the cut moves back to the space at index 11 and shows "hello
        // world".
        int count = paint.breakText(mSource, 0, mSource.length(), true, width, null);
        if (count < mSource.length() && count > 0) {
            CharSequence text = mSource.subSequence(0, count);
            char nextChar = mSource.charAt(count);
            if (!isBrokenChar(nextChar)) {
                int endPoint = findLastBrokenIndex(text);
                // If no space is found (-1), or the only one is at index 0, the mid-word cut is
                // kept rather than showing nothing.
                if (endPoint > 0) {
                    text = text.subSequence(0, endPoint);
                }
            }
            setSuperText(text);
        } else {
            // This branch is reached when the whole text fits or when not even one character fits
            // (count 0), and in both cases the full source is shown.
            setSuperText(mSource);
        }
    }

    private int findLastBrokenIndex(CharSequence text) {
        int index = -1;
        for (int i = text.length() - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (isBrokenChar(c)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private boolean isBrokenChar(char c) {
        return c == SPACE;
    }

    private void setSuperText(CharSequence text) {
        needCheck = false;
        super.setText(text);
        needCheck = true;
    }

    public BrokenWordTextView(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        checkBroken();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (needCheck) {
            mSource = text;
            checkBroken();
        } else {
            super.setText(text, type);
        }
    }
}
