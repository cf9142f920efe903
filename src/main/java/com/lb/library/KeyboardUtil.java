/*
 * Shows or hides the soft keyboard for an EditText through the input method service.
 */
package com.lb.library;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void showSoftInput(EditText editText, Context context) {
        // The view must hold focus for the keyboard to attach to it, so focus is requested first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides by the EditText's window token, with no extra flags.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
