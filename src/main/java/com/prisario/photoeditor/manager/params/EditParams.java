package com.prisario.photoeditor.manager.params;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.GoHomeDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * What every editor screen is given: the photos (or one photo path), the folder to save in and
 * what to do on going home. Setters return the params themselves for chaining.
 */
@SuppressWarnings("unchecked")
public abstract class EditParams<T extends EditParams<T>> implements Parcelable {
    private String photoPath;
    private String savePath;
    private ArrayList<Photo> photos = new ArrayList<>();
    private GoHomeDelegate goHomeDelegate;

    protected EditParams() {
    }

    protected EditParams(Parcel in) {
        photoPath = in.readString();
        savePath = in.readString();
        in.readTypedList(photos, Photo.CREATOR);
        goHomeDelegate = in.readParcelable(GoHomeDelegate.class.getClassLoader());
    }

    public T setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        return (T) this;
    }

    public T setSavePath(String savePath) {
        this.savePath = savePath;
        return (T) this;
    }

    public T setPhotos(List<Photo> photos) {
        this.photos = new ArrayList<>(photos);
        return (T) this;
    }

    public T setGoHomeDelegate(GoHomeDelegate goHomeDelegate) {
        this.goHomeDelegate = goHomeDelegate;
        return (T) this;
    }

    /**
     * The photo paths: the single photo path when one is set, else the photos'.
     */
    public List<String> getPhotoPaths() {
        List<String> paths = new ArrayList<>();
        if (photoPath != null) {
            paths.add(photoPath);
        } else {
            for (Photo photo : photos) {
                paths.add(photo.getData());
            }
        }
        return paths;
    }

    /**
     * The folder to save in; without one, the camera's own picture folder.
     */
    public String getSavePath() {
        return savePath != null ? savePath : Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
    }

    public GoHomeDelegate getGoHomeDelegate() {
        return goHomeDelegate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoPath);
        dest.writeString(savePath);
        dest.writeTypedList(photos);
        dest.writeParcelable(goHomeDelegate, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
