/*
 * A vertical LinearLayoutCompat that draws its own horizontal dividers. Each divider is inset on
 * the left by the divider padding and on the right by a separate dividerPaddingRight attribute.
 * Middle dividers are drawn only before visible children with no tag. onDraw refreshes the cached
 * divider drawable and then walks the children to place each divider.
 */
package com.prisario.camera.model.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import photo.selfie.sweet.effect.camera.R;

public class SettingLinearLayoutCompat extends LinearLayoutCompat {
    private final int dividerPaddingRight;
    private Drawable dividerDrawable;

    public SettingLinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingLinearLayoutCompat);
        // The fallback is the divider padding the superclass constructor already read from XML, so
        // without the attribute both sides are inset equally.
        dividerPaddingRight = a.getDimensionPixelSize(R.styleable.SettingLinearLayoutCompat_dividerPaddingRight, getDividerPadding());
        a.recycle();
        // Cached here; onDraw checks getDividerDrawable() for null and refreshes this field before
        // anything uses it.
        dividerDrawable = getDividerDrawable();
    }

    /**
     * Draws a divider above each visible child that qualifies, placed so its bottom edge meets the
     * child's top margin. Example: a child top of 100, a top margin of 8 and a drawable height of
     * 2 give a divider from 90 to 92.
     */
    void drawDividersVertical(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (hasDividerBeforeChildAt(i)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    final int top = child.getTop() - lp.topMargin - dividerDrawable.getIntrinsicHeight();
                    drawHorizontalDivider(canvas, top);
                }
            }
        }
        // The end divider sits just below the last child's bottom margin. If there is no child,
        // getChildAt returns null and the divider is placed against the bottom padding instead.
        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            final int bottom;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerDrawable.getIntrinsicHeight();
            } else {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                bottom = child.getBottom() + lp.bottomMargin;
            }

            drawHorizontalDivider(canvas, bottom);
        }
    }

    /**
     * Example: width 400, no view padding, divider padding 16 and dividerPaddingRight 24 give
     * bounds from 16 to 376, with the drawable's intrinsic height.
     */
    void drawHorizontalDivider(Canvas canvas, int top) {
        dividerDrawable.setBounds(getPaddingLeft() + getDividerPadding(), top,
                getWidth() - getPaddingRight() - dividerPaddingRight, top + dividerDrawable.getIntrinsicHeight());
        dividerDrawable.draw(canvas);
    }

    /**
     * Beginning and end follow the showDividers flags as usual. For middle positions, setting any
     * tag on a child suppresses the divider above it.
     */
    @Override
    protected boolean hasDividerBeforeChildAt(int childIndex) {
        if (childIndex == 0) {
            return (getShowDividers() & SHOW_DIVIDER_BEGINNING) != 0;
        } else if (childIndex == getChildCount()) {
            return (getShowDividers() & SHOW_DIVIDER_END) != 0;
        } else if ((getShowDividers() & SHOW_DIVIDER_MIDDLE) != 0) {
            // a visible child without a tag gets a divider before it
            View child = getChildAt(childIndex);
            return child != null && child.getVisibility() != GONE && child.getTag() == null;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning early here ensures dividerDrawable is never null inside the draw helpers
        // below.
        if (getDividerDrawable() == null) {
            return;
        }
        dividerDrawable = getDividerDrawable();
        drawDividersVertical(canvas);
    }

}
