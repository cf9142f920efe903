/*
 * Params for the collage screen, opened by PhotoEditor.openCollage with MODE_COLLAGE; it adds no
 * fields, so its parcel holds only the EditParams fields.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class CollageParams extends EditParams<CollageParams> {

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        super(in);
    }

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };
}
