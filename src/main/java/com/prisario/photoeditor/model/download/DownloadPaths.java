package com.prisario.photoeditor.model.download;

import android.os.Environment;

/**
 * Where templates are downloaded from and saved to (both end with '/'). saveDir is not final, so a
 * test can point it at a temporary folder.
 */
public class DownloadPaths {
    public static final String baseUrl = "https://templates.example/camera/";
    public static String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/photo.selfie.sweet.effect.camera/files/template/";
}
