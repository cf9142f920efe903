package com.prisario.camera.model.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import photo.selfie.sweet.effect.camera.R;

/**
 * A settings row with a switch: its text is a styled title and summary (SettingSpanStyler), given
 * by the settingTitle/settingSummary attributes or by setText.
 */
public class SettingSwitch extends SwitchCompat {
    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingTextView);
        String title = a.getString(R.styleable.SettingTextView_settingTitle);
        String summary = a.getString(R.styleable.SettingTextView_settingSummary);
        a.recycle();
        if (title != null && summary != null) {
            setText(title, summary);
        }
    }

    public void setText(String title, String summary) {
        SettingSpanStyler.getInstance().applySpannedText(this, title, summary);
    }
}
