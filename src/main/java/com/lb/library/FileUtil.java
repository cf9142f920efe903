package com.lb.library;

import android.media.MediaMetadataRetriever;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class FileUtil {
    /** External storage root, without a trailing separator. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file or the directory with everything in it; a null or missing file is ignored. */
    public static void deleteFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    /** Lower-case extension of the path's file name ("" if none), with the dot when withDot. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path, true);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        return name.substring(withDot ? dot : dot + 1).toLowerCase(Locale.ROOT);
    }

    /** File name of the path without its extension. */
    public static String getFileName(String path) {
        return getFileName(path, false);
    }

    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return withExtension || dot <= 0 ? name : name.substring(0, dot);
    }

    /** The file's text (UTF-8), or null if it cannot be read. */
    public static String readText(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return IoUtil.readString(in);
        } catch (Exception e) {
            LogUtil.error("FileUtil", e);
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    /** Duration of the video in milliseconds, 0 if unknown. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
