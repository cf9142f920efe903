// Stand-in for the TuSDK EXIF tag (org.lasque.tusdkpulse.core.exif.ExifTag): a tag id with its value.
package org.lasque.tusdkpulse.core.exif;

public class ExifTag {
    private final int tagId;
    private final Object value;

    ExifTag(int tagId, Object value) {
        this.tagId = tagId;
        this.value = value;
    }

    public int getTagId() {
        return tagId;
    }

    public Object getValue() {
        return value;
    }
}
