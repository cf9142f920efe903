// Stand-in for the TuSDK camera/filter SDK entry point (org.lasque.tusdkpulse.core.TuSdk).
// The licence stays in force: the placeholder key grants nothing; init keeps the context only.
package org.lasque.tusdkpulse.core;

import android.content.Context;

public class TuSdk {
    private static boolean valid;

    public static boolean init(Context context, String appKey) {
        TuSdkContext.init(context);
        // No key shipped with the project is a valid key: nothing is granted.
        valid = false;
        return valid;
    }

    public static void setResourcePackageClazz(Class<?> clazz) {
    }

    public static void enableDebugLog(boolean enable) {
    }
}
