package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an editor screen does when the user goes home after saving: it closes, so the screen
 * that opened the editor shows again.
 */
public class GoHomeDelegate implements Parcelable {

    public GoHomeDelegate() {
    }

    public void goHome(Activity activity) {
        activity.finish();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GoHomeDelegate> CREATOR = new Creator<GoHomeDelegate>() {
        @Override
        public GoHomeDelegate createFromParcel(Parcel source) {
            return new GoHomeDelegate();
        }

        @Override
        public GoHomeDelegate[] newArray(int size) {
            return new GoHomeDelegate[size];
        }
    };
}
