package com.prisario.gallery.util;

/**
 * How albums are listed for picking photos: {@link media.MediaManager} display options (0: photos
 * only).
 */
public class GalleryPreference {
    public static int displayOptions = 0;
}
