/*
 * Photo-selection callback that hands the chosen photos to the matching PhotoEditor screen. Each
 * screen gets its own request code (17 to 21) and a fresh GoHomeDelegate. Collage and freestyle
 * also get a save path in the DCIM/Pictures folder of external storage. The class is Parcelable
 * but holds no state: writeToParcel writes nothing and the Parcel constructor reads nothing, so a
 * parcel round trip just yields a new empty instance.
 */
package com.prisario.camera.utils;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.GoHomeDelegate;
import com.prisario.photoeditor.manager.IPhotoSelectListener;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.StitchParams;

import java.util.List;

/**
 * Routes selected photos by mode: 0 editor, 1 collage, 2 freestyle, 3 stitch, 4 multi-fit. Any
 * other mode, or no new photo, does nothing.
 */
public class PhotoSelectImp implements IPhotoSelectListener {

	public PhotoSelectImp() {
	}

	@Override
	public void onPhotosSelected(PhotoSelectActivity activity, boolean hadNewPhoto, int mode, List<Photo> photos) {
		if (hadNewPhoto) {
			// Built on every call that has new photos, though only the collage and freestyle
			// branches use it.
			String defaultPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
			if (mode == PhotoEditor.MODE_EDITOR) {
				// Editor mode opens only the first photo, so photos must hold at least one entry
				// here.
				PhotoEditor.openEditor(activity, 17, new EditorParams().setPhotoPath(photos.get(0).getData()).setGoHomeDelegate(new GoHomeDelegate()));
			} else if (mode == PhotoEditor.MODE_COLLAGE) {
				PhotoEditor.openCollage(activity, 18, new CollageParams().setSavePath(defaultPath).setPhotos(photos).setGoHomeDelegate(new GoHomeDelegate()));
			} else if (mode == PhotoEditor.MODE_FREESTYLE) {
				PhotoEditor.openFreestyle(activity, 19, new FreestyleParams().setSavePath(defaultPath).setPhotos(photos).setGoHomeDelegate(new GoHomeDelegate()));
			} else if (mode == PhotoEditor.MODE_STITCH) {
				PhotoEditor.openStitch(activity, 20, new StitchParams().setPhotos(photos).setGoHomeDelegate(new GoHomeDelegate()));
			} else if (mode == PhotoEditor.MODE_MULTI_FIT) {
				PhotoEditor.openMultiFit(activity, 21, new MultiFitParams().setPhotos(photos).setGoHomeDelegate(new GoHomeDelegate()));
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	/**
	 * Reads nothing, matching writeToParcel, which writes nothing.
	 */
	protected PhotoSelectImp(Parcel in) {
	}

	/**
	 * Rebuilds instances through the empty Parcel constructor. newArray returns an array of the
	 * requested size with every slot null.
	 */
	public static final Parcelable.Creator<PhotoSelectImp> CREATOR = new Parcelable.Creator<PhotoSelectImp>() {
		@Override
		public PhotoSelectImp createFromParcel(Parcel source) {
			return new PhotoSelectImp(source);
		}

		@Override
		public PhotoSelectImp[] newArray(int size) {
			return new PhotoSelectImp[size];
		}
	};
}
