package com.lb.library;

import android.os.Build;
import android.os.Environment;

public class StorageUtil {

    /** External storage root, with a trailing separator. */
    public static String getRootPath() {
        return FileUtil.ROOT_PATH + "/";
    }

    /** External (shared) storage is mounted, its normal state. */
    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Android 10 and later: apps reach shared storage through MediaStore / SAF. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
