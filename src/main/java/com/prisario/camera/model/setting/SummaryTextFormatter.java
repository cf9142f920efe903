/*
 * Formats a two-line summary in a TextView, showing a larger black title above a smaller,
 * half-transparent subtitle. One shared instance is built lazily under a class lock. That instance
 * creates its five span objects once and attaches the same objects to each new SpannableString.
 * The title's spans also add a little space below its line, which separates it from the subtitle.
 */
package com.prisario.camera.model.setting;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SummaryTextFormatter {
    /**
     * The first three spans style the title range, and the last two style the subtitle range.
     */
    private final ForegroundColorSpan blackSpan;
    private final AbsoluteSizeSpan largeSizeSpan;
    private final SpacingSpan spacingSpan;
    private final ForegroundColorSpan secondaryColorSpan;
    private final AbsoluteSizeSpan smallSizeSpan;

    private static SummaryTextFormatter instance;

    private SummaryTextFormatter() {
        blackSpan = new ForegroundColorSpan(Color.BLACK);
        // The true flag makes 16 a dp size, not a pixel size.
        largeSizeSpan = new AbsoluteSizeSpan(16, true);
        spacingSpan = new SpacingSpan(2);
        // Black at about half alpha, so the subtitle reads as secondary text.
        secondaryColorSpan = new ForegroundColorSpan(0x80000000);
        smallSizeSpan = new AbsoluteSizeSpan(14, true);
    }

    /**
     * The null check and the construction both run inside the lock, so concurrent first calls
     * still create only one formatter.
     */
    public static SummaryTextFormatter getInstance() {
        synchronized (SummaryTextFormatter.class) {
            if (instance == null) {
                instance = new SummaryTextFormatter();
            }
        }
        return instance;
    }

    /**
     * Both strings must be non-null, because length() and concat() dereference them.
     */
    public void setSummary(TextView textView, String text1, String text2) {
        // The title length marks where the spans split, for example "Quality" gives 7.
        final int textLength = text1.length();
        // For "Quality" and "High" this builds "Quality\nHigh", length 12, so the title spans
        // cover 0 to 7 and the subtitle spans cover 8 to 12.
        SpannableString spannableString = new SpannableString(text1.concat("\n").concat(text2));
        spannableString.setSpan(blackSpan, 0, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(largeSizeSpan, 0, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spacingSpan, 0, textLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The range starts at textLength + 1 so the newline stays outside both styled ranges.
        spannableString.setSpan(secondaryColorSpan, textLength + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(smallSizeSpan, textLength + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
