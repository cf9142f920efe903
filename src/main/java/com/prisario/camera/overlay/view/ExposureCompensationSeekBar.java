/*
 * A vertical seek bar for exposure. It draws its progress drawable as two parts with a gap around
 * the thumb and tints that drawable by selection state.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import com.prisario.music.view.SeekBar;
import com.lb.library.DensityUtil;

import photo.selfie.sweet.effect.camera.R;

public class ExposureCompensationSeekBar extends SeekBar {

    private final Rect mTempRect;
    private final int themeColor;
    private final int mThumbPadding;

    public ExposureCompensationSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        isVertical = true;
        mTempRect = new Rect();
        mThumbPadding = DensityUtil.dp2px(context, 4);
        themeColor = context.getResources().getColor(R.color.color_theme);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        if (mProgressDrawable == null) {
            return;
        }
        // The gap reaches half the thumb height plus 4dp on each side of the progress top edge.
        // For example, a 24 px thumb with 12 px of padding gives 24 px on each side.
        int padding = mThumbRect.height() / 2 + mThumbPadding;
        mTempRect.set(mProgressRect);
        mTempRect.top += padding;
        // Each part is drawn only if the gap leaves it a positive height.
        if (mTempRect.top < mTempRect.bottom) {
            mProgressDrawable.setBounds(mTempRect);
            mProgressDrawable.draw(canvas);
        }
        mTempRect.set(mBgRect);
        mTempRect.bottom = mProgressRect.top - padding;
        if (mTempRect.top < mTempRect.bottom) {
            mProgressDrawable.setBounds(mTempRect);
            mProgressDrawable.draw(canvas);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selected uses the theme colour and unselected uses white; only a GradientDrawable is
        // tinted this way.
        if (mProgressDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mProgressDrawable).setColor(selected ? themeColor : Color.WHITE);
        }
    }
}
