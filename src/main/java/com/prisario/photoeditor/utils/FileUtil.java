package com.prisario.photoeditor.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {
    /** The external storage root, with no trailing '/'. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The last path segment of a path or URL, with or without its extension:
     * "a/b/story1.zip" gives "story1.zip" or "story1".
     */
    public static String getFileName(String path, boolean withExtension) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return withExtension || dot < 0 ? name : name.substring(0, dot);
    }
}
