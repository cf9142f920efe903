/*
 * Params for multi-fit mode, opened by PhotoEditor.openMultiFit with MODE_MULTI_FIT; it adds no
 * fields, so the base class parcels all of its state.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class MultiFitParams extends EditParams<MultiFitParams> {

    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        super(in);
    }

    public static final Creator<MultiFitParams> CREATOR = new Creator<MultiFitParams>() {
        @Override
        public MultiFitParams createFromParcel(Parcel in) {
            return new MultiFitParams(in);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };
}
