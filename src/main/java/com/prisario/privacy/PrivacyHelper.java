/*
 * Stores acceptance as a boolean in the "privacy" shared preferences and checks it in show, so
 * after one accept the dialog never appears again, while a refusal lets it appear on the next
 * call. Both buttons report through answer to the builder's optional listener.
 */
package com.prisario.privacy;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import photo.selfie.sweet.effect.camera.R;

/**
 * Shows the privacy dialog until the user accepts it once. Accept answers 0 (and is remembered),
 * refuse answers 1; cancelling answers nothing.
 */
public class PrivacyHelper {
    private static final String PREFS = "privacy";
    private static final String KEY_ACCEPTED = "privacy_accepted";

    public static boolean isAccepted(Activity activity) {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false);
    }

    public static void show(final Activity activity, final PrivacyBuilder builder) {
        // A finishing activity can't host a dialog, so nothing shows and the listener hears
        // nothing.
        if (activity.isFinishing() || isAccepted(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_dialog_message)
                .setCancelable(builder.isCancelable())
                .setPositiveButton(R.string.privacy_accept, (dialog, which) -> {
                    SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
                    // apply writes to disk later, but the in-memory value changes at once, so
                    // isAccepted sees it right away.
                    prefs.edit().putBoolean(KEY_ACCEPTED, true).apply();
                    answer(builder, 0);
                })
                .setNegativeButton(R.string.privacy_refuse, (dialog, which) -> answer(builder, 1))
                .show();
    }

    private static void answer(PrivacyBuilder builder, int which) {
        if (builder.getListener() != null) {
            builder.getListener().onResult(which);
        }
    }
}
