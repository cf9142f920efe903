/*
 * Sizes an image view by its measured width. The height follows from the ratio, which is 1 by
 * default, so the view is square.
 */
package com.prisario.appwall.view;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height is its width times a ratio.
 */
public class SquareImageView extends AppCompatImageView {
    private float ratio = 1.0f;

    public SquareImageView(Context context) {
        super(context);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured first so the width is known.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Overrides the height the parent allowed. A width of 300 with a ratio of 0.75 gives 225,
        // and the cast drops any fraction.
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
