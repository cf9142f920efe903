// Stand-in for the TuSDK context helper (org.lasque.tusdkpulse.core.TuSdkContext): cache dirs, display size.
package org.lasque.tusdkpulse.core;

import android.app.ActivityThread;
import android.content.Context;
import android.util.DisplayMetrics;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

import java.io.File;

public class TuSdkContext {
    private static Context context;

    static void init(Context ctx) {
        if (ctx != null) context = ctx.getApplicationContext();
    }

    public static Context context() {
        return context != null ? context : ActivityThread.currentApplication();
    }

    /** cacheDir/name (external cache when asked and mounted), created on demand. */
    public static File getAppCacheDir(String name, boolean external) {
        Context ctx = context();
        File root = external && ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
        File dir = name == null ? root : new File(root, name);
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    public static TuSdkSize getDisplaySize() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return TuSdkSize.create(dm.widthPixels, dm.heightPixels);
    }
}
