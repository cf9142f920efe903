/*
 * Runs the fetch and the unpack on the executor from AppDebug and reports back through
 * MainHandler. download reuses a zip already at the resolved path and otherwise fetches it. It
 * calls onUnzipped only when unpacking succeeds, so on any failure the listener hears nothing.
 */
package com.prisario.camera.watermarks;

import com.lb.library.MainHandler;
import com.prisario.camera.overlay.adapter.WatermarkItemAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import download.Downloader;
import executor.AppDebug;
import resource.ResourceDownloadManager;

/**
 * Unpacks a watermark's zip into its folder, fetching the zip first when it is not there, then
 * tells the listener on the main thread with the zip's URL and the page selected before.
 */
public class WatermarkDownloader {

    public static void download(final String url, final String targetPath,
                                final WatermarkItemAdapter.WatermarkSelectListener listener, final int previousPage) {
        AppDebug.getExecutor().execute(() -> {
            File zip = new File(ResourceDownloadManager.resolvePath(url));
            // Short-circuit order: an existing zip skips the fetch, and unzip runs only once a zip
            // is present.
            if ((zip.exists() || Downloader.fetch(url, zip)) && unzip(zip, new File(targetPath))) {
                MainHandler.getInstance().post(() -> listener.onUnzipped(url, previousPage));
            }
        });
    }

    private static boolean unzip(File zip, File target) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            // One buffer is reused for every entry's copy.
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                // An entry whose canonical path falls outside the target folder, such as a name
                // containing "../", aborts the whole unpack and makes it return false.
                if (!file.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because a zip may list a file before its
                // directory entry, or without one.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
