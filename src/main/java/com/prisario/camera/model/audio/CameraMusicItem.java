/*
 * Holds one music track as a Parcelable value object. It carries a title, artist, duration, start
 * position, artwork path, several locations (http, file, local and network) and a favorite flag.
 * Identity rests on filePath alone, since equals and hashCode use nothing else. Two items with the
 * same filePath but different titles are therefore equal, and all items with a null filePath equal
 * each other. Parceling writes the fields in a fixed order, and the Parcel constructor reads them
 * back in that same order.
 */
package com.prisario.camera.model.audio;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CameraMusicItem implements Parcelable {
    /**
     * Required by Parcelable and delegates to the protected Parcel constructor.
     */
    public static final Creator<CameraMusicItem> CREATOR = new Creator<CameraMusicItem>() {
        @Override
        public CameraMusicItem createFromParcel(Parcel in) {
            return new CameraMusicItem(in);
        }

        @Override
        public CameraMusicItem[] newArray(int size) {
            return new CameraMusicItem[size];
        }
    };

    private int duration;
    private String imagePath;
    private String httpPath;
    private String filePath;
    private String title;
    private String artist;
    private int startPosition;
    private String localPath;
    private String networkPath;
    private boolean favorite;

    public CameraMusicItem() {
    }

    /**
     * The read order must match writeToParcel field for field; a new field has to go in the same
     * position in both, or every later field is read as the wrong type.
     */
    protected CameraMusicItem(Parcel in) {
        imagePath = in.readString();
        httpPath = in.readString();
        filePath = in.readString();
        duration = in.readInt();
        title = in.readString();
        artist = in.readString();
        startPosition = in.readInt();
        localPath = in.readString();
        networkPath = in.readString();
        // `favorite` travels as an int, 1 or 0.
        favorite = in.readInt() != 0;
    }

    public String getNetworkPath() {
        return networkPath;
    }

    public String getArtist() {
        return artist;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CameraMusicItem audioItem = (CameraMusicItem) o;
        // Null-safe: two items whose filePath is null compare equal.
        return filePath != null ? filePath.equals(audioItem.filePath) : audioItem.filePath == null;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int hashCode() {
        // Matches equals, giving 0 for a null filePath so equal items always share a hash.
        return filePath != null ? filePath.hashCode() : 0;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True when localPath or networkPath is non-null and non-empty; httpPath and filePath are not
     * consulted.
     */
    public boolean hasPath() {
        return !TextUtils.isEmpty(localPath) || !TextUtils.isEmpty(networkPath);
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Unlike hasPath, only null counts as absent here, so an empty httpPath still returns true.
     */
    public boolean hasHttpPath() {
        return httpPath != null;
    }

    public void setNetworkPath(String networkPath) {
        this.networkPath = networkPath;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(int mDuration) {
        this.duration = mDuration;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // Leaves out `localPath`, `networkPath` and `favorite`.
        return "CameraMusicItem{" +
                "mImagePath='" + imagePath + '\'' +
                ", mHttpPath='" + httpPath + '\'' +
                ", mFilePath='" + filePath + '\'' +
                ", mDuration=" + duration +
                ", mTitle='" + title + '\'' +
                ", mArtist='" + artist + '\'' +
                ", mStartPosition='" + startPosition + '\'' +
                '}';
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string written here is read back as null by readString, so unset paths survive
        // the round trip.
        dest.writeString(imagePath);
        dest.writeString(httpPath);
        dest.writeString(filePath);
        dest.writeInt(duration);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeInt(startPosition);
        dest.writeString(localPath);
        dest.writeString(networkPath);
        dest.writeInt(favorite ? 1 : 0);
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
