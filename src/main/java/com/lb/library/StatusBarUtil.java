package com.lb.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Transparent status bar with the content laid out behind it; lightBar gives dark icons. */
    public static void setTransparent(Activity activity, boolean lightBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setLightStatusBar(activity, lightBar);
    }

    /** A screen drawn behind a transparent status bar, with light icons. */
    public static void setup(Activity activity) {
        setTransparent(activity, false);
    }

    /** Window of a screen without a layout of its own (the launch screen): as setup. */
    public static void initWindow(Activity activity) {
        setTransparent(activity, false);
    }

    /** light: dark status bar icons for a light background. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /** light: a white status bar with dark icons; otherwise only the icons turn light. */
    public static void applyStatusBarStyle(Activity activity, boolean light) {
        if (light) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
        setLightStatusBar(activity, light);
    }

    /** Pushes the view below a transparent status bar by its height (top margin). */
    public static void adjustTopMargin(View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = ScreenUtil.getStatusBarHeight(view.getContext());
            view.setLayoutParams(params);
        }
    }
}
