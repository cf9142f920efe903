/*
 * Loads compound drawables and their tint from XML attributes and applies them to the wrapped
 * TextView, which is the only state kept. applyAttributes first records the AppCompatTextHelper
 * attribute data on the view. It then resolves up to six drawable resource ids through
 * AppCompatDrawableManager and hands them to applyCompoundDrawables, which merges them with the
 * drawables the view already has. Finally it applies an optional tint list and tint mode to the
 * result.
 */
package com.prisario.camera.model.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import photo.selfie.sweet.effect.camera.R;

class CompoundDrawableHelper {

    private final TextView view;

    CompoundDrawableHelper(TextView view) {
        this.view = view;
    }


    /**
     * Merges the given drawables into the view, and any null argument keeps the drawable already
     * in that slot. If start or end is given on API 17+, the relative setter is used and left and
     * right are ignored. If nothing at all is given, the view is untouched. Otherwise, if the view
     * already has a relative start or end, only top and bottom are replaced and left and right are
     * not applied. In every other case the absolute setter is used.
     */
    private void applyCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom, Drawable start, Drawable end) {
        if (Build.VERSION.SDK_INT >= 17 && (start != null || end != null)) {
            Drawable[] compoundDrawables = this.view.getCompoundDrawablesRelative();
            // Example: start is null, end is X and the view already shows S at start, so the view
            // ends up with S at start and X at end.
            start = start != null ? start : compoundDrawables[0];
            top = top != null ? top : compoundDrawables[1];
            end = end != null ? end : compoundDrawables[2];
            bottom = bottom != null ? bottom : compoundDrawables[3];
            this.view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else if (left == null && top == null && right == null && bottom == null) {
            // nothing to apply
        } else {
            Drawable[] compoundDrawables;
            if (Build.VERSION.SDK_INT >= 17) {
                compoundDrawables = this.view.getCompoundDrawablesRelative();
                Drawable bbot;
                if (compoundDrawables[0] != null || compoundDrawables[2] != null) {
                    bbot = top != null ? top : compoundDrawables[1];
                    bottom = bottom != null ? bottom : compoundDrawables[3];
                    this.view.setCompoundDrawablesRelativeWithIntrinsicBounds(compoundDrawables[0], bbot, compoundDrawables[2], bottom);
                    return;
                }
            }
            // Absolute fallback; start and end are reused here to hold the merged left and right
            // drawables.
            compoundDrawables = this.view.getCompoundDrawables();
            start = left != null ? left : compoundDrawables[0];
            top = top != null ? top : compoundDrawables[1];
            end = right != null ? right : compoundDrawables[2];
            bottom = bottom != null ? bottom : compoundDrawables[3];
            this.view.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    /**
     * Must run after the view exists, since it reads the view's context. Both typed arrays are
     * recycled before it returns.
     */
    @SuppressLint("NewApi")
    void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = this.view.getContext();
        AppCompatDrawableManager appCompatResources = AppCompatDrawableManager.get();
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.AppCompatTextHelper, defStyleAttr, 0);
        TextView textView = this.view;
        // This array is only needed for the attribute-inspection data, so it is recycled right
        // away and the same variable is reused below.
        ViewCompat.saveAttributeDataForStyleable(textView, textView.getContext(), R.styleable.AppCompatTextHelper, attrs, a.getWrappedTypeArray(), defStyleAttr, 0);
        a.recycle();
        // This second read passes no defStyleAttr, so the compat drawable attributes come only
        // from the XML attributes and their style.
        a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.AppCompatTextView);
        // -1 marks an absent attribute. The drawable stays null, and applyCompoundDrawables then
        // keeps whatever the view already shows in that slot.
        int leftIcon = a.getResourceId(R.styleable.AppCompatTextView_drawableLeftCompat, -1);
        Drawable drawableLeft = leftIcon != -1 ? appCompatResources.getDrawable(context, leftIcon) : null;
        int topIcon = a.getResourceId(R.styleable.AppCompatTextView_drawableTopCompat, -1);
        Drawable drawableTop = topIcon != -1 ? appCompatResources.getDrawable(context, topIcon) : null;
        int rightIcon = a.getResourceId(R.styleable.AppCompatTextView_drawableRightCompat, -1);
        Drawable drawableRight = rightIcon != -1 ? appCompatResources.getDrawable(context, rightIcon) : null;
        int bottomIcon = a.getResourceId(R.styleable.AppCompatTextView_drawableBottomCompat, -1);
        Drawable drawableBottom = bottomIcon != -1 ? appCompatResources.getDrawable(context, bottomIcon) : null;
        int startIcon = a.getResourceId(R.styleable.AppCompatTextView_drawableStartCompat, -1);
        Drawable drawableStart = startIcon != -1 ? appCompatResources.getDrawable(context, startIcon) : null;
        int endIcon = a.getResourceId(R.styleable.AppCompatTextView_drawableEndCompat, -1);
        Drawable drawableEnd = endIcon != -1 ? appCompatResources.getDrawable(context, endIcon) : null;
        // Drawables are set before the tint calls below, so the tint list and mode apply to the
        // merged drawables.
        applyCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom, drawableStart, drawableEnd);
        if (a.hasValue(R.styleable.AppCompatTextView_drawableTint)) {
            ColorStateList colorList = a.getColorStateList(R.styleable.AppCompatTextView_drawableTint);
            TextViewCompat.setCompoundDrawableTintList(this.view, colorList);
        }
        if (a.hasValue(R.styleable.AppCompatTextView_drawableTintMode)) {
            int parseMode = a.getInt(R.styleable.AppCompatTextView_drawableTintMode, -1);
            // An unrecognised mode value parses to the null default, and that null is passed on to
            // the view.
            PorterDuff.Mode mode = DrawableUtils.parseTintMode(parseMode, null);
            TextViewCompat.setCompoundDrawableTintMode(this.view, mode);
        }
        a.recycle();
    }


}
