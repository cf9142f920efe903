package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of the gift button (its icon and count badge) in a toolbar.
 */
public class AppWallAnimLayout extends FrameLayout {
    public AppWallAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
