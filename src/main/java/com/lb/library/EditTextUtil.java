/*
 * Limits how many characters an EditText accepts.
 */
package com.lb.library;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextUtil {

    /** Caps the text at maxLength characters. */
    public static void limitLength(EditText editText, int maxLength) {
        // This replaces any filters set before.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
