// Stand-in for the TuSDK capture result (org.lasque.tusdkpulse.core.TuSdkResult): picture plus its EXIF.
package org.lasque.tusdkpulse.core;

import android.graphics.Bitmap;

import org.lasque.tusdkpulse.core.exif.ExifInterface;

public class TuSdkResult {
    public Bitmap image;
    public ExifInterface metadata;

    /** The picture is already upright: the EXIF orientation is reset to normal and the size follows the image. */
    public void fixedMetadata() {
        if (metadata == null) return;
        metadata.setTagValue(ExifInterface.TAG_ORIENTATION, 1);
        if (image != null) {
            metadata.setTagValue(ExifInterface.TAG_IMAGE_WIDTH, image.getWidth());
            metadata.setTagValue(ExifInterface.TAG_IMAGE_LENGTH, image.getHeight());
        }
    }
}
