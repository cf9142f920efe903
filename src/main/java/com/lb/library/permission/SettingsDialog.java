/*
 * Fills in whatever title, message and button texts the caller's dialog builder left null, using
 * the app's settings strings and the platform's Cancel, then shows the dialog through
 * CommenMaterialDialog. The positive button opens the system page of application details for this
 * package with startActivityForResult, so the activity learns when the user comes back. The
 * negative button keeps whatever listener the builder already holds.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lb.library.dialog.CommenMaterialDialog;

import photo.selfie.sweet.effect.camera.R;

/**
 * Offers to open the app's settings page after permissions were refused for good; the result comes
 * back to the activity's onActivityResult under the request code.
 */
public class SettingsDialog {
    private final Activity activity;
    private final CommenMaterialDialog.Builder dialogBuilder;
    private final int requestCode;

    private SettingsDialog(Builder builder) {
        activity = builder.activity;
        // Without a caller's builder a fresh one is made for show() to fill. A caller's builder is
        // changed in place by show().
        dialogBuilder = builder.dialogBuilder != null ? builder.dialogBuilder : CommenMaterialDialog.Builder.create(activity);
        requestCode = builder.requestCode;
    }

    public void show() {
        CommenMaterialDialog.Builder b = dialogBuilder;
        if (b.title == null) {
            b.title = activity.getString(R.string.lb_permission_settings_title);
        }
        if (b.message == null) {
            b.message = activity.getString(R.string.lb_permission_settings_message);
        }
        if (b.positiveText == null) {
            b.positiveText = activity.getString(R.string.lb_permission_settings_open);
        }
        if (b.negativeText == null) {
            b.negativeText = activity.getString(android.R.string.cancel);
        }
        // Replaces any positive listener the caller set, on every call to show().
        b.positiveListener = (dialog, which) -> {
            // The package: URI picks this app's own details page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        };
        CommenMaterialDialog.showCommenDialog(activity, b);
    }

    public static class Builder {
        private final Activity activity;
        private CommenMaterialDialog.Builder dialogBuilder;
        /**
         * Stays 0 when setRequestCode is never called.
         */
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setDialogBuilder(CommenMaterialDialog.Builder dialogBuilder) {
            this.dialogBuilder = dialogBuilder;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SettingsDialog build() {
            return new SettingsDialog(this);
        }
    }
}
