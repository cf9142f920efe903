/*
 * Colors the first occurrence of a search term in a text for display.
 */
package app.config;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.lb.library.StringUtil;

public class SearchHighlighter {

    public static CharSequence highlightMatch(String text, String search, int highlightColor) {
        if (StringUtil.isEmpty(search)) return text;
        // Only text is lowercased, so the match ignores case only when search is already
        // lowercase.
        int start = text.toLowerCase().indexOf(search);
        int end = start + search.length();
        int textLength = text.length();
        // Lowercasing can change string length in some locales, so a match position found in the
        // lowered copy is checked against the original length before the span is set.
        if (start < 0 || start >= end || end > textLength) {
            return text;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
