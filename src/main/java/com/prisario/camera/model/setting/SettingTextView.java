/*
 * Text view that shows a title and summary, taken from XML attributes or the two setters, and
 * styled through SettingSpanStyler. Text is restyled only when both title and summary are
 * non-null; otherwise the stored values change but the displayed text stays as it was.
 */
package com.prisario.camera.model.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import photo.selfie.sweet.effect.camera.R;

public class SettingTextView extends AppCompatTextView {
    private String title;
    private String summary;

    public SettingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingTextView);
        title = a.getString(R.styleable.SettingTextView_settingTitle);
        summary = a.getString(R.styleable.SettingTextView_settingSummary);
        a.recycle();
        if (title != null && summary != null) {
            SettingSpanStyler.getInstance().applySpannedText(this, title, summary);
        }
    }

    /**
     * Keeps the current title; if the title is null, nothing visible changes.
     */
    public void setSummaryText(String summary) {
        this.summary = summary;
        if (title != null && summary != null) {
            SettingSpanStyler.getInstance().applySpannedText(this, title, summary);
        }
    }

    /**
     * An overload taking two Strings, separate from TextView's setText(CharSequence), which would
     * bypass the styling.
     */
    public void setText(String title, String summary) {
        this.title = title;
        this.summary = summary;
        if (title != null && summary != null) {
            SettingSpanStyler.getInstance().applySpannedText(this, title, summary);
        }
    }
}
