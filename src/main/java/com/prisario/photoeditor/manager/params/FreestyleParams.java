/*
 * Params for freestyle mode, opened by PhotoEditor.openFreestyle; it adds nothing to EditParams,
 * so the parcel written by the base is read back by super(in).
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class FreestyleParams extends EditParams<FreestyleParams> {

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
    }

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };
}
