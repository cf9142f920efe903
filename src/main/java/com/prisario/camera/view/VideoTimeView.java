/*
 * Displays an elapsed time given in milliseconds as text. FormatUtils.formatDuration does the
 * formatting, and each updateTime call replaces the previous text.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.config.FormatUtils;

/**
 * Shows a recording's elapsed time.
 */
public class VideoTimeView extends AppCompatTextView {

    public VideoTimeView(Context context) {
        super(context);
    }

    public VideoTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateTime(long ms) {
        setText(FormatUtils.formatDuration(ms));
    }
}
