package com.prisario.photoeditor.utils;

import android.os.Environment;

/**
 * Root of the browsable storage.
 */
public class StoragePath {
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
}
