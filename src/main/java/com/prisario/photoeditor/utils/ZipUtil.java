/*
 * Unpacks a zip archive all or nothing. Entries stream into a sibling folder named dir plus
 * ".unzip", which is renamed to dir after the last entry and deleted on an error. unzip is
 * synchronized on the class so two calls can't share that folder.
 */
package com.prisario.photoeditor.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks zip into dir. The entries go to a temporary folder first, renamed to dir when all
     * are out, so dir exists only when complete. Entries that would land outside it are refused.
     * @return whether dir now holds the whole zip
     */
    public static synchronized boolean unzip(String zip, String dir) {
        File target = new File(dir);
        // An existing folder counts as a finished earlier unzip, so the zip is not opened.
        if (target.exists()) {
            return true;
        }
        File temp = new File(dir + ".unzip");
        // Clears what an interrupted run left behind so stale files can't join the result.
        deleteAll(temp);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // The trailing separator stops a sibling such as "x.unzip2" from passing the prefix
            // test.
            String root = temp.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(temp, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    // This is caught below like any other error: the partial folder is deleted and
                    // false is returned.
                    throw new SecurityException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            Log.w("ZipUtil", "unzip " + zip + ": " + e);
            deleteAll(temp);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Children go first because File.delete removes only empty folders. For a missing file,
     * listFiles gives null and delete just returns false.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
