// Stand-in for the Lorvinia frame image (com.lorvinia.pulse.filter.Image): a frame held as a Bitmap.
package com.lorvinia.pulse.filter;

import android.graphics.Bitmap;

public class Image {
    private Bitmap bitmap;
    private final int width;
    private final int height;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The frame's pixels (shared, read-only use); null once released. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A mutable copy of the frame, or null once released. */
    public Bitmap toBitmap() {
        Bitmap b = bitmap;
        return b == null ? null : b.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** Drops this handle on the frame; the pixels stay valid for other handles and views showing them. */
    public void release() {
        bitmap = null;
    }
}
