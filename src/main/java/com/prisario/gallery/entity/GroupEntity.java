/*
 * Holds an album's identity and display data and travels between activities as a Parcelable. type
 * and name are fixed at construction. The bucket id, folder, item count and cover are set
 * afterwards through setters.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album: a media-store bucket (type 1) or a synthetic group such as all photos (type 14).
 * count and coverPath are filled by MediaManager.addGroup.
 */
public class GroupEntity implements Parcelable {

    private final int type;
    private final String name;
    /**
     * Stays zero until setBucketId is called, including for groups that are not media-store
     * buckets.
     */
    private int bucketId;
    private String path;
    private int count;
    private String coverPath;

    public GroupEntity(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other misassigns every later field.
     */
    protected GroupEntity(Parcel in) {
        type = in.readInt();
        name = in.readString();
        bucketId = in.readInt();
        path = in.readString();
        count = in.readInt();
        coverPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(bucketId);
        dest.writeString(path);
        dest.writeInt(count);
        dest.writeString(coverPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the platform to rebuild instances from a parcel, as PhotoPreviewActivity does with
     * getParcelableExtra.
     */
    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    /** The album's folder, when known. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public String toString() {
        // The folder and cover paths are left out of this text.
        return "GroupEntity{type=" + type + ", name='" + name + "', bucketId=" + bucketId + ", count=" + count + '}';
    }
}
