package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class AndroidUtil {
    /** Result of the APK signature check made by setup; false until a signature matches. */
    private static volatile boolean signatureValid;

    /**
     * Checks that the APK is signed with the certificate whose hash code is expected and records
     * the answer. It never ends the process.
     */
    public static void setup(Application application, int expectedSignatureHash) {
        boolean valid = false;
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            valid = signatures != null && signatures.length > 0
                    && signatures[0].hashCode() == expectedSignatureHash;
        } catch (Exception ignored) {
        }
        signatureValid = valid;
    }

    /** Closes the activity. */
    public static void end(Activity activity) {
        activity.finish();
    }

    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
