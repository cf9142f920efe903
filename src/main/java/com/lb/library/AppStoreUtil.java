/*
 * Builds a store link for a package and opens it with a view intent, retrying with the store's web
 * page when no app handles the market scheme.
 */
package com.lb.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppStoreUtil {

    /** Store page of the package. */
    public static Uri getMarketUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    /** Opens the store page; without a store app, the same page in the browser. */
    public static void openAppStore(Context context, Uri marketUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // A context that is not an activity has no task to start into, so NEW_TASK is needed; the
        // flag stays on the intent for the retry too.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent is reused with a web address, and the package name is read back from
            // the id parameter that getMarketUri put in.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + marketUri.getQueryParameter("id")));
            try {
                // If nothing handles the web address either, nothing opens and the call returns
                // quietly.
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
