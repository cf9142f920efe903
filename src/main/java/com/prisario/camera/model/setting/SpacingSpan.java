/*
 * Adds extra space below every line the span covers by raising the font descent during layout,
 * with the spacing given in dp and scaled by the paint's screen density.
 */
package com.prisario.camera.model.setting;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;

public class SpacingSpan implements LineHeightSpan.WithDensity {
    /**
     * Extra gap in dp; the density-aware chooseHeight multiplies it by the paint density, so 2 at
     * density 3 adds 6 pixels.
     */
    private final int spacing;

    public SpacingSpan(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Left empty, so the layout only changes through the density-aware overload.
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm, TextPaint paint) {
        // The compound assignment truncates the float result to int, so descent 10 with spacing 2
        // at density 2.75 gives (int)(10 + 5.5) = 15.
        fm.descent += spacing * paint.density;
    }
}
