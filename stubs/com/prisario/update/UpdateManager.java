// Stand-in for the app-update service (com.prisario.update): only the members the app calls.
// It knows no newer version: checks report none and nothing is shown. The "hide reminder" choice
// is kept for the running process only.
package com.prisario.update;

import android.app.Activity;
import android.os.Bundle;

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

    /** Would open the update dialog; there is no newer version to show. */
    public void showUpdate(Activity activity) {
    }

    public boolean isReminderHidden() {
        return reminderHidden;
    }

    public void setReminderHidden(boolean hidden) {
        this.reminderHidden = hidden;
    }
}
