// Stand-in for the app-update service (com.prisario.update): only the members the app calls.
// It knows no newer version: checks report none, and asked to show the update it says there is
// none in a toast. The "hide reminder" choice is kept for the running process only.
package com.prisario.update;

import android.app.Activity;
import android.os.Bundle;

import com.lb.library.ToastUtil;

import photo.selfie.sweet.effect.camera.R;

public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    private boolean reminderHidden;

    public interface UpdateInfo {
        boolean hasNewVersion();
    }

    public interface UpdateCallback {
        void onResult(UpdateInfo info);
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Would offer a newer version on start; there is none. */
    public void checkUpdate(Activity activity, Bundle savedInstanceState) {
    }

    public void checkNewVersion(Activity activity, UpdateCallback callback) {
        callback.onResult(() -> false);
    }

    /** Would open the update dialog; there is no newer version, and the user is told so. */
    public void showUpdate(Activity activity) {
        ToastUtil.show(activity, R.string.update_no_new_version);
    }

    public boolean isReminderHidden() {
        return reminderHidden;
    }

    public void setReminderHidden(boolean hidden) {
        this.reminderHidden = hidden;
    }
}
