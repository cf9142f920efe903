/*
 * A parcelable description of one video clip: its pixel size, video and audio file paths,
 * duration, rotation, and flags for audio presence, hardware decoding, visibility and export. The
 * class only stores values through getters and setters and has no validation or derived fields.
 * The Parcel constructor and writeToParcel must keep the same field order, with every boolean sent
 * as an int.
 */
package com.prisario.camera.model.video;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraVideoItem implements Parcelable {
    private int width;
    private int height;
    private String path;
    private String audioPath;
    private long duration;
    private int rotation;
    private boolean hasAudio;
    private boolean hardwareDecodeSupport;
    /**
     * visible and exported start out true through their field initializers, so an object made with
     * the no-arg constructor has both flags set. The Parcel constructor then overwrites them with
     * the values it reads.
     */
    private boolean visible = true;
    private boolean exported = true;

    public CameraVideoItem() {

    }

    /**
     * The read order here must mirror writeToParcel field for field. Reading one field early or
     * late would put, for example, a width into the height.
     */
    protected CameraVideoItem(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        path = in.readString();
        audioPath = in.readString();
        duration = in.readLong();
        rotation = in.readInt();
        // Booleans are read as ints, and any nonzero value means true.
        hasAudio = in.readInt() != 0;
        hardwareDecodeSupport = in.readInt() != 0;
        visible = in.readInt() != 0;
        exported = in.readInt() != 0;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public static final Creator<CameraVideoItem> CREATOR = new Creator<CameraVideoItem>() {
        @Override
        public CameraVideoItem createFromParcel(Parcel in) {
            return new CameraVideoItem(in);
        }

        @Override
        public CameraVideoItem[] newArray(int size) {
            return new CameraVideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean getExported() {
        return exported;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getHardwareDecodeSupport() {
        return hardwareDecodeSupport;
    }

    public boolean getHasAudio() {
        return hasAudio;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.path);
        dest.writeString(this.audioPath);
        dest.writeLong(this.duration);
        dest.writeInt(this.rotation);
        // Each flag is written as 1 or 0 to match the int reads in the Parcel constructor.
        dest.writeInt(this.hasAudio ? 1 : 0);
        dest.writeInt(this.hardwareDecodeSupport ? 1 : 0);
        dest.writeInt(this.visible ? 1 : 0);
        dest.writeInt(this.exported ? 1 : 0);
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setExported(boolean exported) {
        this.exported = exported;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHardwareDecodeSupport(boolean hardwareDecodeSupport) {
        this.hardwareDecodeSupport = hardwareDecodeSupport;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // This text has no visible or exported entries, and its labels use m-prefixed names that
        // differ from the field names.
        return "CameraVideoItem{" + "mWidth=" + width + ", mHeight=" + height + ", mPath='" + path + '\''
                + ", mAudioPath='" + audioPath + '\'' + ", mDuration=" + duration + ", mRotation=" + rotation
                + ", mHasAudio=" + hasAudio + ", mHardwareDecodeSupport=" + hardwareDecodeSupport + '}';
    }
}
