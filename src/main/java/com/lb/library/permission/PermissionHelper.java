package com.lb.library.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lb.library.dialog.CommenMaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runtime permissions: check, request (with an explanation dialog) and hand results on. */
public class PermissionHelper {

    public interface PermissionCallbacks {
        /** Every permission of the request was granted. */
        void onPermissionsGranted(int requestCode, List<String> perms);

        /** At least one permission was refused; perms are the refused ones. */
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the permissions. When one of them was refused before, the request's
     * dialog explains why first; declining it reports the permissions as denied.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.activity;
        boolean explain = false;
        for (String permission : request.permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        CommenMaterialDialog.Builder builder = request.dialogBuilder;
        if (!explain || builder == null) {
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
            return;
        }
        if (builder.positiveText == null) {
            builder.positiveText = activity.getString(android.R.string.ok);
        }
        if (builder.negativeText == null) {
            builder.negativeText = activity.getString(android.R.string.cancel);
        }
        builder.positiveListener = (dialog, which) ->
                ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
        builder.negativeListener = (dialog, which) -> dialog.cancel();
        CommenMaterialDialog.showCommenDialog(activity, builder).setOnCancelListener(dialog -> {
            if (activity instanceof PermissionCallbacks) {
                ((PermissionCallbacks) activity).onPermissionsDenied(request.requestCode, Arrays.asList(request.permissions));
            }
        });
    }

    /**
     * Hands a permission result to each receiver that is a PermissionCallbacks: once, to
     * onPermissionsGranted when all were granted, else to onPermissionsDenied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        if (permissions == null || permissions.length == 0) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (denied.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                } else {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
