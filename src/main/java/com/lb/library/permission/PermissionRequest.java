package com.lb.library.permission;

import android.app.Activity;

import com.lb.library.dialog.CommenMaterialDialog;

/** A runtime-permission request: the activity that receives the result, its code, the permissions. */
public class PermissionRequest {
    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final CommenMaterialDialog.Builder dialogBuilder;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        permissions = builder.permissions;
        dialogBuilder = builder.dialogBuilder;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private CommenMaterialDialog.Builder dialogBuilder;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        /** The dialog (its message saying why) shown before asking again for a refused permission. */
        public Builder setDialogBuilder(CommenMaterialDialog.Builder dialogBuilder) {
            this.dialogBuilder = dialogBuilder;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
