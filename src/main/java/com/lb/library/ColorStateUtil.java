package com.lb.library;

import android.content.res.ColorStateList;

public class ColorStateUtil {

    /** normal colour, selected colour when the view is selected. */
    public static ColorStateList createSelectedColorStateList(int normal, int selected) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
    }

    /** enabled colour, disabled colour when the view is disabled. */
    public static ColorStateList createEnabledColorStateList(int enabled, int disabled) {
        return new ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}}, new int[]{disabled, enabled});
    }
}
