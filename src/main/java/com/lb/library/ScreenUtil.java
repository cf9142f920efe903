/*
 * Reads display metrics from the window service, falling back to resource metrics, and looks up
 * system bar heights from framework dimension resources by name.
 */
package com.lb.library;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    /** Metrics of the default display; real includes system decorations (navigation bar). */
    public static DisplayMetrics getDisplayMetrics(Context context, boolean real) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // setTo copies the resource metrics into the new object that is returned.
            metrics.setTo(context.getResources().getDisplayMetrics());
        } else if (real) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context, false).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context, false).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such dimension, which gives a height
        // of 0 here.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        // This is the framework's configured size, not a check that a bar is actually shown.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** From Android 7 a window can be narrower than the display (multi-window). */
    public static boolean shouldUseConfigurationWidth() {
        // Only the API level is compared (N is 24); no window state is read.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
