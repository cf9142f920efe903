/*
 * Parcelable holder for five change flags. writeToParcel and the Parcel constructor must handle
 * the flags in the same fixed order, because the bytes carry no field names.
 */
package com.prisario.camera.model.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which camera-relevant settings changed on the settings screen: five flags, each carried as one
 * byte.
 */
public class SettingChangedValues implements Parcelable {

    public boolean vibrationFeedbackChanged;
    public boolean cameraSettingChanged;
    public boolean floatingButtonChanged;
    public boolean preferenceChanged;
    public boolean continuousShootingChanged;

    public SettingChangedValues() {
    }

    /**
     * Reads the flags in the exact order writeToParcel wrote them; any nonzero byte becomes true.
     */
    protected SettingChangedValues(Parcel in) {
        vibrationFeedbackChanged = in.readByte() != 0;
        cameraSettingChanged = in.readByte() != 0;
        floatingButtonChanged = in.readByte() != 0;
        preferenceChanged = in.readByte() != 0;
        continuousShootingChanged = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so the framework can rebuild instances and typed arrays from a
     * Parcel.
     */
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
        // Holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each flag is written as 1 or 0. Adding or reordering a field means changing the
        // constructor in step.
        parcel.writeByte((byte) (vibrationFeedbackChanged ? 1 : 0));
        parcel.writeByte((byte) (cameraSettingChanged ? 1 : 0));
        parcel.writeByte((byte) (floatingButtonChanged ? 1 : 0));
        parcel.writeByte((byte) (preferenceChanged ? 1 : 0));
        parcel.writeByte((byte) (continuousShootingChanged ? 1 : 0));
    }
}
