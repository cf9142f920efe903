/*
 * A toast's gravity and vertical offset in pixels, bottom-centred with offset 0 unless changed;
 * the setters chain.
 */
package com.prisario.toast;

import android.view.Gravity;

/**
 * Where a toast appears.
 */
public class ToastConfig {
    /**
     * Both parts are ORed into one value, which setGravity replaces whole.
     */
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int yOffset;

    public ToastConfig setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToastConfig setYOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    public int getGravity() {
        return gravity;
    }

    public int getYOffset() {
        return yOffset;
    }
}
