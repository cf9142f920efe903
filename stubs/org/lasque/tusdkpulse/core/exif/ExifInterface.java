// Stand-in for the TuSDK EXIF writer (org.lasque.tusdkpulse.core.exif.ExifInterface).
// writeExif really JPEG-compresses the bitmap; to a path it also stores the tags with androidx ExifInterface
// (addGpsTags' decimal degrees become the GPS rationals and their hemisphere references there).
package org.lasque.tusdkpulse.core.exif;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExifInterface {
    public static final int TAG_MAKE = 0x010F;
    public static final int TAG_MODEL = 0x0110;
    public static final int TAG_ORIENTATION = 0x0112;
    public static final int TAG_IMAGE_WIDTH = 0x0100;
    public static final int TAG_IMAGE_LENGTH = 0x0101;
    public static final int TAG_GPS_LATITUDE = 0x0002;
    public static final int TAG_GPS_LONGITUDE = 0x0004;

    private final Map<Integer, Object> tags = new LinkedHashMap<>();

    public boolean setTagValue(int tagId, Object value) {
        if (value == null) return false;
        tags.put(tagId, value);
        return true;
    }

    public boolean addGpsTags(double latitude, double longitude) {
        tags.put(TAG_GPS_LATITUDE, latitude);
        tags.put(TAG_GPS_LONGITUDE, longitude);
        return true;
    }

    public ExifTag buildTag(int tagId, Object value) {
        return value == null ? null : new ExifTag(tagId, value);
    }

    public ExifTag setTag(ExifTag tag) {
        Object old = tags.put(tag.getTagId(), tag.getValue());
        return old == null ? null : new ExifTag(tag.getTagId(), old);
    }

    public Object getTagValue(int tagId) {
        return tags.get(tagId);
    }

    public void writeExif(Bitmap bitmap, OutputStream out, int quality) throws IOException {
        if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            throw new IOException("JPEG compression failed");
        }
        out.flush();
    }

    public void writeExif(Bitmap bitmap, String path, int quality) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            writeExif(bitmap, out, quality);
        }
        androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(path);
        Object lat = tags.get(TAG_GPS_LATITUDE), lon = tags.get(TAG_GPS_LONGITUDE);
        if (lat instanceof Number && lon instanceof Number) {
            exif.setLatLong(((Number) lat).doubleValue(), ((Number) lon).doubleValue());
        }
        set(exif, androidx.exifinterface.media.ExifInterface.TAG_MAKE, TAG_MAKE);
        set(exif, androidx.exifinterface.media.ExifInterface.TAG_MODEL, TAG_MODEL);
        set(exif, androidx.exifinterface.media.ExifInterface.TAG_ORIENTATION, TAG_ORIENTATION);
        exif.saveAttributes();
    }

    private void set(androidx.exifinterface.media.ExifInterface exif, String name, int tagId) {
        Object v = tags.get(tagId);
        if (v != null) exif.setAttribute(name, String.valueOf(v));
    }
}
