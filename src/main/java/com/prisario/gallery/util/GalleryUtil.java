package com.prisario.gallery.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import mediaload.MediaIdResolver;
import photo.selfie.sweet.effect.camera.R;

public class GalleryUtil {

    /**
     * Shares a saved video through the apps that take one.
     */
    public static void shareFile(Activity activity, File file) {
        Uri uri = getVideoUri(activity, file);
        if (uri == null) {
            Toast.makeText(activity, R.string.gallery_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.main_share)));
    }

    /**
     * Opens a saved video in an app that edits videos.
     */
    public static void editVideo(Activity activity, File file) {
        Uri uri = getVideoUri(activity, file);
        if (uri == null) {
            Toast.makeText(activity, R.string.gallery_file_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "video/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The media store's content URI of the video file; a file it has not indexed yet (a recording
     * still in the cache) is shared through the app's file provider. Null when there is no file.
     */
    private static Uri getVideoUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        long id = MediaIdResolver.queryMediaId(context, file.getAbsolutePath());
        if (id >= 0) {
            return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
