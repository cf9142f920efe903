/*
 * Builds, in code, a vertical pair of a square icon over a single-line caption, styled from custom
 * XML attributes. The constructor reads every attribute first, applies them to the two children,
 * recycles the TypedArray, and only then adds the icon and the text as children. Pressing the view
 * dims it as touch feedback.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.appwall.view.SquareImageView;
import com.lb.library.DensityUtil;

import photo.selfie.sweet.effect.camera.R;

public class HomeImageButton extends LinearLayout {

    public HomeImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        SquareImageView imageView = new SquareImageView(context);
        imageView.setRatio(1.0f);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView textView = new TextView(context);
        textView.setLines(1);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.homeImageButton);
        // A value of -1 means no icon was given, and the image is then left empty.
        int srcId = typedArray.getResourceId(R.styleable.homeImageButton_hib_src, -1);
        String text = typedArray.getString(R.styleable.homeImageButton_hib_text);
        int margin = typedArray.getDimensionPixelSize(R.styleable.homeImageButton_hib_margin, DensityUtil.dp2px(context, 8));
        // Read as a plain integer and passed to TextView.setTextSize, which treats it as sp.
        int textSize = typedArray.getInt(R.styleable.homeImageButton_hib_textSize, 14);
        // For each color here, 0 means "not set", so fully transparent black cannot be chosen on
        // purpose.
        int startColor = typedArray.getColor(R.styleable.homeImageButton_hib_startColor, 0);
        int endColor = typedArray.getColor(R.styleable.homeImageButton_hib_endColor, 0);
        int textColor = typedArray.getColor(R.styleable.homeImageButton_hib_textColor, 0);
        int backgroundColor = typedArray.getColor(R.styleable.homeImageButton_hib_bg, 0);
        int shadowColor = typedArray.getColor(R.styleable.homeImageButton_hib_shadowColor, 0);
        int iconSize = typedArray.getDimensionPixelSize(R.styleable.homeImageButton_hib_iconSize, 0);
        String font = typedArray.getString(R.styleable.homeImageButton_hib_font);

        if (srcId != -1) {
            imageView.setImageResource(srcId);
        }
        // The gradient is applied only when a start color is given; if the end color is missing,
        // the gradient fades to transparent. The 50dp radius turns icons up to 100dp square into a
        // circle.
        if (startColor != 0) {
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
            drawable.setCornerRadius(DensityUtil.dp2px(context, 50f));
            imageView.setBackground(drawable);
        }
        // This background applies to the whole button rather than the icon, with 8dp corners.
        if (backgroundColor != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 8));
            setBackground(gradientDrawable);
        }
        // Without an icon size, the icon fills the width and its height wraps its content.
        LayoutParams iconParams = iconSize > 0 ? new LayoutParams(iconSize, iconSize) : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setGravity(Gravity.CENTER);
        // If no text color attribute is given, this color is 0, which is fully transparent.
        textView.setTextColor(textColor);
        if (shadowColor != 0) {
            // A radius of 1 with no offset gives a thin halo around the glyphs.
            textView.setShadowLayer(1, 0, 0, shadowColor);
        }
        if (!TextUtils.isEmpty(font)) {
            textView.setTypeface(Typeface.create(font, Typeface.NORMAL));
        }
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = margin;
        // Recycled only after the last attribute read above.
        typedArray.recycle();
        addView(imageView, iconParams);
        addView(textView, textParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dims the view to 60 percent on touch down and restores it on up or cancel; the
        // superclass still decides clicks and the return value.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            setAlpha(0.6f);
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            setAlpha(1.0f);
        }
        return super.onTouchEvent(event);
    }

}
