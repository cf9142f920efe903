/*
 * A plain FrameLayout for layouts to inflate. Since loadNextAd does nothing, the frame shows only
 * what callers add to it.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that holds a medium-rectangle banner.
 */
public class RectangleAdsContainer extends FrameLayout {
    public RectangleAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadNextAd() {
    }
}
