package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The gift-count badge on the gift button.
 */
public class AppWallCountView extends AppCompatTextView {
    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
