package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

/**
 * Told which photos the user chose; travels to the select screen inside its params.
 */
public interface IPhotoSelectListener extends Parcelable {

    void onPhotosSelected(PhotoSelectActivity activity, boolean hadNewPhoto, int mode, List<Photo> photos);
}
