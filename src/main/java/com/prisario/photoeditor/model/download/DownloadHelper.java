package com.prisario.photoeditor.model.download;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import download.DownloadListener;
import download.DownloadRequest;
import download.Downloader;
import photo.selfie.sweet.effect.camera.R;

/**
 * Downloads of a URL to a save path through {@link Downloader} (key = URL), and the download
 * dialogs.
 */
public class DownloadHelper {

    /**
     * 0 none, 1 waiting, 2 loading, 3 done.
     */
    public static int getDownloadState(String url, String savePath) {
        return Downloader.getStatus(url, url, path -> savePath);
    }

    /**
     * The flag the callers pass (always true) changes nothing here.
     */
    public static void download(String url, String savePath, boolean flag, DownloadListener listener) {
        Downloader.download(new DownloadRequest()
                .setKey(url)
                .setPath(url)
                .setPathResolver(path -> savePath)
                .setListener(listener));
    }

    /**
     * Tells the user once that new stickers have arrived and are downloaded on first use.
     */
    public static void showDownloadDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.download_dialog_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    public static void showError(Activity activity) {
        showDownloadFailed(activity);
    }

    public static void showDownloadFailed(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.download_failed)
                .setMessage(R.string.download_failed_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
