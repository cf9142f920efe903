/*
 * Stitch screen params that add no fields: the parcel constructor and CREATOR only route reading
 * to EditParams, so the parcel form is whatever EditParams writes and reads.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

public class StitchParams extends EditParams<StitchParams> {

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
    }

    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel in) {
            return new StitchParams(in);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };
}
