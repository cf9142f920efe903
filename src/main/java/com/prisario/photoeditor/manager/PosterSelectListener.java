/*
 * Select-screen listener for the poster flow: it keeps the template, and when photos are chosen it
 * starts the editor in poster mode with the first photo's path and the template as extras. It is
 * Parcelable so it can ride inside PhotoSelectParams; only the template is written.
 */
package com.prisario.photoeditor.manager;

import android.content.Intent;
import android.os.Parcel;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.util.List;

/**
 * Hands the photo chosen for a template to the poster screen.
 */
class PosterSelectListener implements IPhotoSelectListener {
    private final TemplateBean.Template template;

    PosterSelectListener(TemplateBean.Template template) {
        this.template = template;
    }

    @Override
    public void onPhotosSelected(PhotoSelectActivity activity, boolean hadNewPhoto, int mode, List<Photo> photos) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        // Needs at least one photo, since only photos.get(0) is used; hadNewPhoto and mode are not
        // read.
        intent.putExtra(PhotoEditor.EXTRA_PARAMS, new EditorParams().setPhotoPath(photos.get(0).getData()).setGoHomeDelegate(new GoHomeDelegate()));
        intent.putExtra(PhotoEditor.EXTRA_MODE, PhotoEditor.MODE_POSTER);
        intent.putExtra(PhotoEditorActivity.EXTRA_TEMPLATE, template);
        // Started from the select activity, so the editor's result returns to that activity, not
        // to the one that called startPosterWithTemplate.
        activity.startActivityForResult(intent, 22);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(template, flags);
    }

    public static final Creator<PosterSelectListener> CREATOR = new Creator<PosterSelectListener>() {
        @Override
        public PosterSelectListener createFromParcel(Parcel in) {
            return new PosterSelectListener(in.readParcelable(TemplateBean.Template.class.getClassLoader()));
        }

        @Override
        public PosterSelectListener[] newArray(int size) {
            return new PosterSelectListener[size];
        }
    };
}
