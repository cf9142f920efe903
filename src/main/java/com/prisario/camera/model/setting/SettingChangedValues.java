package com.prisario.camera.model.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable bundle of five boolean flags, each carried as one byte.
 */
public class SettingChangedValues implements Parcelable {

    public boolean flag1;
    public boolean flag2;
    public boolean flag3;
    public boolean flag4;
    public boolean flag5;

    public SettingChangedValues() {
    }

    /**
     * Reads the flags in the same order writeToParcel writes them; reordering either side without
     * the other shifts every flag.
     */
    protected SettingChangedValues(Parcel in) {
        flag1 = in.readByte() != 0;
        flag2 = in.readByte() != 0;
        flag3 = in.readByte() != 0;
        flag4 = in.readByte() != 0;
        flag5 = in.readByte() != 0;
    }

    public static final Creator<SettingChangedValues> CREATOR = new Creator<SettingChangedValues>() {
        @Override
        public SettingChangedValues createFromParcel(Parcel in) {
            return new SettingChangedValues(in);
        }

        @Override
        public SettingChangedValues[] newArray(int size) {
            return new SettingChangedValues[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any nonzero byte reads back as true, so 1 and 0 are enough.
        parcel.writeByte((byte) (flag1 ? 1 : 0));
        parcel.writeByte((byte) (flag2 ? 1 : 0));
        parcel.writeByte((byte) (flag3 ? 1 : 0));
        parcel.writeByte((byte) (flag4 ? 1 : 0));
        parcel.writeByte((byte) (flag5 ? 1 : 0));
    }
}
