/*
 * A null-safe emptiness check for any CharSequence; whitespace counts as content.
 */
package com.lb.library;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
