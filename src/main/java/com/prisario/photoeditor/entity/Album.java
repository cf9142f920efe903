/*
 * Immutable value describing one album, carried between screens as a Parcelable; all five fields
 * are set once in the constructor.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of the host app: its type and bucket (so the host can list its photos), name, count
 * and cover.
 */
public class Album implements Parcelable {
    private final int type;
    private final int bucketId;
    private final String name;
    private final int count;
    private final String coverPath;

    public Album(int type, int bucketId, String name, int count, String coverPath) {
        this.type = type;
        this.bucketId = bucketId;
        this.name = name;
        this.count = count;
        this.coverPath = coverPath;
    }

    protected Album(Parcel in) {
        // Java evaluates these arguments left to right, so the reads follow writeToParcel's order:
        // type, bucketId, name, count, coverPath; changing either side alone shifts every later
        // field.
        this(in.readInt(), in.readInt(), in.readString(), in.readInt(), in.readString());
    }

    public int getType() {
        return type;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getCoverPath() {
        return coverPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(bucketId);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeString(coverPath);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android calls this to rebuild an Album from a parcel, and newArray to size arrays of them.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
