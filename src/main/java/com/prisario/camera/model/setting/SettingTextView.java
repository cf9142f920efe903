package com.prisario.camera.model.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import photo.selfie.sweet.effect.camera.R;

/**
 * Text view that shows a styled title and summary, read from two styleable attributes.
 */
public class SettingTextView extends AppCompatTextView {
    private String text1;
    private String text2;

    public SettingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingTextView);
        text1 = a.getString(0);
        text2 = a.getString(1);
        a.recycle();
        // Text is styled only when both parts are non-null; otherwise the view keeps whatever text
        // it already has.
        if (text1 != null && text2 != null) {
            SettingSpanStyler.getInstance().applySpannedText(this, text1, text2);
        }
    }

    /**
     * Replaces only the summary, so nothing changes on screen until a title is also set.
     */
    public void setSummaryText(String text2) {
        this.text2 = text2;
        if (text1 != null && text2 != null) {
            SettingSpanStyler.getInstance().applySpannedText(this, text1, text2);
        }
    }

    public void setText(String text1, String text2) {
        this.text1 = text1;
        this.text2 = text2;
        if (text1 != null && text2 != null) {
            SettingSpanStyler.getInstance().applySpannedText(this, text1, text2);
        }
    }
}
