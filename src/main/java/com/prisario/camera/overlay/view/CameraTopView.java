/*
 * A top-bar layout that adjusts how it takes window insets. It drops the bottom inset, and on some
 * devices it sets the top inset to the status bar height. On ChromeOS it also gets a top margin
 * the height of the status bar, set once after inflation.
 */
package com.prisario.camera.overlay.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lb.library.DeviceUtil;
import com.lb.library.ScreenUtil;

import java.lang.reflect.Method;

public class CameraTopView extends ConstraintLayout {

    private boolean mAdjustChromeOS = true;

    public CameraTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Zeroing the bottom inset keeps the bar from being padded at the bottom.
        insets.bottom = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DeviceUtil.isHuawei() && hasNotchInScreen(getContext())) {
            insets.top = ScreenUtil.getStatusBarHeight(getContext());
        }
        return super.fitSystemWindows(insets);
    }


    public boolean hasNotchInScreen(Context context) {
        boolean hasNotch = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // The notch check is looked up by reflection. Any failure, such as a missing class,
            // leaves the answer false.
            Class notchSizeUtilClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchMethod = notchSizeUtilClass.getMethod("hasNotchInScreen");
            hasNotch = (Boolean) hasNotchMethod.invoke(notchSizeUtilClass);
        } catch (Throwable e) {
        }
        return hasNotch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mAdjustChromeOS) {
            // Cleared at once so the margin is applied on the first call only.
            mAdjustChromeOS = false;
            if (DeviceUtil.isChromeOS()) {
                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.topMargin = ScreenUtil.getStatusBarHeight(getContext());
                    setLayoutParams(layoutParams);
                }
            }
        }
    }
}
