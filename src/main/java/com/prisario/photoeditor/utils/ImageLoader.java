package com.prisario.photoeditor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

import download.Downloader;

/**
 * Template previews through Glide.
 */
public class ImageLoader {

    /**
     * A preview from the network; the placeholder shows until it comes and if it fails (0 for
     * none).
     */
    public static void loadRemote(Context context, String url, ImageView view, int placeholder, int flags) {
        Glide.with(context).load(Downloader.resolveUrl(url)).placeholder(placeholder).error(placeholder).into(view);
    }

    /**
     * A preview file; a changed file is loaded again.
     */
    public static void loadLocalPreview(Context context, String path, ImageView view, int placeholder) {
        Glide.with(context).load(path).placeholder(placeholder)
                .signature(new ObjectKey(new File(path).lastModified())).into(view);
    }
}
