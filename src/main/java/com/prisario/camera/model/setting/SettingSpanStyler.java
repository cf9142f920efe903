/*
 * Singleton that styles a two-line setting label. A bold-sized black title sits over a smaller
 * half-transparent summary, separated by a newline. One set of span objects is built once and
 * reused for every label it styles.
 */
package com.prisario.camera.model.setting;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SettingSpanStyler {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SettingSpanStyler instance;

    /**
     * These same span instances are attached to every SpannableString this class builds.
     */
    private final ForegroundColorSpan titleColorSpan, summaryColorSpan;
    private final AbsoluteSizeSpan titleSizeSpan, summarySizeSpan;
    private final SpacingSpan lineSpan;

    private SettingSpanStyler() {
        titleColorSpan = new ForegroundColorSpan(Color.BLACK);
        // The true flag makes the size 16 dip rather than 16 pixels.
        titleSizeSpan = new AbsoluteSizeSpan(16, true);
        lineSpan = new SpacingSpan(2);
        // ARGB value: black at 0x80 alpha, which is about half opacity.
        summaryColorSpan = new ForegroundColorSpan(0x80000000);
        summarySizeSpan = new AbsoluteSizeSpan(14, true);
    }

    /**
     * The check and the creation both run under the class lock, so concurrent first calls still
     * produce a single instance.
     */
    public static SettingSpanStyler getInstance() {
        synchronized (SettingSpanStyler.class) {
            if (instance == null) {
                synchronized (SettingSpanStyler.class) {
                    instance = new SettingSpanStyler();
                }
            }
        }
        return instance;
    }

    public void applySpannedText(TextView textView, String text, String summary) {
        int titleLength = text.length();
        // Both text and summary must be non-null, since text.length() and concat throw on null.
        SpannableString spannableString = new SpannableString(text.concat("\n").concat(summary));
        spannableString.setSpan(titleColorSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(titleSizeSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(lineSpan, 0, titleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Summary spans start at titleLength + 1 to skip the newline. Example: title "Sound" and
        // summary "On" give length 8, so the title spans cover 0 to 5 and the summary spans cover
        // 6 to 8.
        spannableString.setSpan(summaryColorSpan, titleLength + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(summarySizeSpan, titleLength + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }


}
