package com.lb.library;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Android apps running on a Chromebook. */
    public static boolean isChromeOS() {
        Context context = AppManager.getInstance().getContext();
        return context != null && context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    /**
     * True where an SD card needs no separate folder-tree grant to be written: on ChromeOS the
     * card is reached through the system's own file access.
     */
    public static boolean isPermissionCheckSkipped() {
        return isChromeOS();
    }
}
