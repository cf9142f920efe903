/*
 * Parcelable settings for the select screen, built with chained setters and passed in
 * EXTRA_PARAMS; mode defaults to 0 and source to 1 until set.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.IPhotoSelectListener;

/**
 * The select screen's params: the mode handed back to the listener (0 editor, 1 grid, 2
 * freestyle, 3 pic-sew, 4 multi-fit), the most photos that may be chosen (source) and the
 * listener told of the choice.
 */
public class PhotoSelectParams implements Parcelable {
    private int mode;
    /**
     * Defaults to 1; startPosterWithTemplate also sets 1 explicitly.
     */
    private int source = 1;
    private IPhotoSelectListener listener;

    public PhotoSelectParams() {
    }

    protected PhotoSelectParams(Parcel in) {
        mode = in.readInt();
        source = in.readInt();
        // Reads follow writeToParcel: mode, source, then the listener, which writeParcelable
        // stores with its concrete class name so an implementation such as PosterSelectListener is
        // rebuilt by its own CREATOR.
        listener = in.readParcelable(PhotoSelectParams.class.getClassLoader());
    }

    /**
     * Each setter returns this, so calls chain as in startPosterWithTemplate.
     */
    public PhotoSelectParams setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public PhotoSelectParams setSource(int source) {
        this.source = source;
        return this;
    }

    public PhotoSelectParams setListener(IPhotoSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public int getSource() {
        return source;
    }

    public IPhotoSelectListener getListener() {
        return listener;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mode);
        dest.writeInt(source);
        dest.writeParcelable(listener, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel in) {
            return new PhotoSelectParams(in);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };
}
