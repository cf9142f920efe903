package com.lb.library;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

public class StorageUtil {

    /** External storage root, with a trailing separator. */
    public static String getRootPath() {
        return FileUtil.ROOT_PATH + "/";
    }

    /** A removable SD card (not the built-in shared storage) is mounted. */
    public static boolean isSdcardMounted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Environment.isExternalStorageRemovable()
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }
        StorageManager manager = (StorageManager) AppManager.getInstance().getContext().getSystemService(Context.STORAGE_SERVICE);
        for (StorageVolume volume : manager.getStorageVolumes()) {
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                return true;
            }
        }
        return false;
    }

    /** Android 10 and later: apps reach shared storage through MediaStore / SAF. */
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
