/*
 * Holds the details of one media-store photo or video and moves them between components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR calls that constructor to rebuild an entity. Equality and hashing use only the
 * path, so entities can act as keys in sets and maps even when other fields differ.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

/**
 * One photo or video of the media store. mediaType is MediaStore's (1 image, 3 video); times are
 * in milliseconds. Two entities are equal when they name the same file.
 */
public class ImageEntity implements Parcelable {

    /**
     * Stays -1 until setId is called, so an entity built by hand and never given an id can be told
     * apart from one with a media-store id.
     */
    private long id = -1;
    private String path;
    /**
     * Defaults to image, so an entity whose type is never set is not reported as a video by
     * isVideo.
     */
    private int mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    private int bucketId;
    private String bucketName;
    private long dateTaken;
    private long duration;
    private int width;
    private int height;
    private long size;
    private int orientation;
    private double latitude;
    private double longitude;
    private String address;

    public ImageEntity() {
    }

    /**
     * Must read the fields in the same order and with the same types as writeToParcel; a field
     * added, removed or reordered in only one of the two shifts every later value. Null strings
     * survive the trip, because Parcel.writeString and readString accept null.
     */
    protected ImageEntity(Parcel in) {
        id = in.readLong();
        path = in.readString();
        mediaType = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        dateTaken = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        orientation = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
    }

    /**
     * Write order is the parcel format: id, path, mediaType, bucketId, bucketName, dateTaken,
     * duration, width, height, size, orientation, latitude, longitude, address.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeInt(mediaType);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeLong(dateTaken);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeInt(orientation);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * True only for the video media type; images and any other type value return false.
     */
    public boolean isVideo() {
        return mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Compares only paths, so two entities with different ids or sizes but the same path are
     * equal, and two entities with null paths are equal to each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageEntity)) {
            return false;
        }
        String otherPath = ((ImageEntity) o).path;
        return path == null ? otherPath == null : path.equals(otherPath);
    }

    /**
     * Matches equals: null paths hash to 0 and equal paths give equal hashes, which HashSet and
     * HashMap rely on.
     */
    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    /**
     * Leaves out bucket name, size, orientation, location and address.
     */
    @Override
    public String toString() {
        return "ImageEntity{id=" + id + ", path='" + path + "', mediaType=" + mediaType + ", bucketId=" + bucketId
                + ", dateTaken=" + dateTaken + ", duration=" + duration + ", " + width + "x" + height + '}';
    }
}
