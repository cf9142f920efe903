/*
 * Registers one content observer for external images and one for external videos, at most once per
 * process, and turns each change they report into a MediaChangedEvent on the default EventBus.
 * Observers are never unregistered here.
 */
package com.prisario.gallery.util;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lb.library.AppManager;

import org.greenrobot.eventbus.EventBus;

import events.MediaChangedEvent;

/**
 * Sets up the gallery once per process: changes of the device's photos and videos are posted as
 * {@link MediaChangedEvent}.
 */
public class GalleryInitializer {
    private static boolean sInitialized;

    public static synchronized void initialize() {
        if (sInitialized) {
            return;
        }
        // The flag is set before registering and the method is synchronized, so concurrent or
        // repeated calls cannot register duplicate observers that would post each change twice.
        sInitialized = true;
        // The main-looper handler makes onChange, and so each post, run on the main thread; every
        // change notification yields its own event, with no batching.
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                EventBus.getDefault().post(new MediaChangedEvent());
            }
        };
        android.content.ContentResolver resolver = AppManager.getInstance().getContext().getContentResolver();
        // Passing true also reports changes to individual item URIs under the collection URI.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
    }
}
