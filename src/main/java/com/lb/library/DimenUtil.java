/*
 * Thin wrappers that read colours, pixel sizes and layout direction from a context's resources,
 * plus an intent copier.
 */
package com.lb.library;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Resource lookups. */
public class DimenUtil {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    public static boolean isRtl(Context context) {
        // This uses the configuration's layout direction, which can differ from a single view's
        // own direction.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** A copy of the intent (an empty one for null). */
    public static Intent copyIntent(Intent intent) {
        // The copy constructor gives a separate Intent, so callers can change it without touching
        // the one passed in.
        return intent == null ? new Intent() : new Intent(intent);
    }
}
