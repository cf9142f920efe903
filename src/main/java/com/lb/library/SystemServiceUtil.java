/*
 * Casts the context's window service to WindowManager; the result may be null.
 */
package com.lb.library;

import android.content.Context;
import android.view.WindowManager;

public class SystemServiceUtil {

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
