package com.prisario.gallery.util;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.Locale;

/**
 * Builds the entity of a file the app has just written (a photo or a video).
 */
public class ImageEntityFactory {

    /**
     * @param mediaType MediaStore media type: 1 image, 3 video
     * @param duration  in milliseconds (0 for a photo)
     */
    public static ImageEntity create(String path, int mediaType, int width, int height, long duration) {
        ImageEntity entity = new ImageEntity();
        File file = new File(path);
        File folder = file.getParentFile();
        entity.setPath(path);
        entity.setMediaType(mediaType);
        entity.setWidth(width);
        entity.setHeight(height);
        entity.setDuration(duration);
        entity.setSize(file.length());
        entity.setDateTaken(System.currentTimeMillis());
        if (folder != null) {
            // The media store's bucket id is the hash of the lower-cased folder path.
            entity.setBucketId(folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            entity.setBucketName(folder.getName());
        }
        return entity;
    }
}
