/*
 * Params for the single-photo editor mode; it has no fields of its own, so parcelling uses only
 * EditParams, and PosterSelectListener also sends it for poster mode.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class EditorParams extends EditParams<EditorParams> {

    public EditorParams() {
    }

    protected EditorParams(Parcel in) {
        super(in);
    }

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };
}
