/*
 * Static entry point: init stores the host's Application, camera starter and photo source for the
 * screens to fetch later, and each open or start method funnels into start, which puts params and
 * a mode into an Intent and starts the screen for a result. The editor screen is one activity that
 * tells its modes apart by EXTRA_MODE, while the select and poster list screens get mode 0. The
 * poster-with-template path goes through the select screen first and reaches the editor through a
 * parcelled listener.
 */
package com.prisario.photoeditor.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Parcelable;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.PosterListActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.manager.params.PosterParams;
import com.prisario.photoeditor.manager.params.StitchParams;

/**
 * The photo editor's entry: the host hands over its camera starter and its photos once, then
 * opens the screens. Each screen is started for a result with its params in the intent.
 */
public class PhotoEditor {
    public static final String EXTRA_PARAMS = "photo_editor_params";
    public static final String EXTRA_MODE = "photo_editor_mode";

    /**
     * Values for EXTRA_MODE; the open methods send 0 to 4, and MODE_POSTER reaches the editor
     * through PosterSelectListener.
     */
    public static final int MODE_EDITOR = 0;
    public static final int MODE_COLLAGE = 1;
    public static final int MODE_FREESTYLE = 2;
    public static final int MODE_STITCH = 3;
    public static final int MODE_MULTI_FIT = 4;
    public static final int MODE_POSTER = 5;

    public static boolean enabled;

    private static Application sApplication;
    private static StartupHandler sStartupHandler;
    private static PhotoDataSource sDataSource;

    /**
     * Until this runs the getters return null, and a later call replaces all three.
     */
    public static void init(Application application, StartupHandler startupHandler, PhotoDataSource dataSource) {
        sApplication = application;
        sStartupHandler = startupHandler;
        sDataSource = dataSource;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static StartupHandler getStartupHandler() {
        return sStartupHandler;
    }

    public static PhotoDataSource getDataSource() {
        return sDataSource;
    }

    public static void startSelect(Activity activity, int requestCode, PhotoSelectParams params) {
        start(activity, PhotoSelectActivity.class, requestCode, params, 0);
    }

    /**
     * Opens the template list.
     */
    public static void startPoster(Activity activity, int requestCode, PosterParams params) {
        start(activity, PosterListActivity.class, requestCode, params, 0);
    }

    /**
     * Fills the params' unzipped template with a photo: the user chooses one, then the poster
     * screen draws it.
     */
    public static void startPosterWithTemplate(Activity activity, int requestCode, PosterParams params) {
        // The template travels inside the listener inside the select params, so it survives both
        // parcel trips; requestCode goes to the select screen, while the editor gets its own code
        // from the listener.
        startSelect(activity, requestCode, new PhotoSelectParams().setMode(MODE_POSTER).setSource(1)
                .setListener(new PosterSelectListener(params.getTemplate())));
    }

    public static void openEditor(Activity activity, int requestCode, EditorParams params) {
        start(activity, PhotoEditorActivity.class, requestCode, params, MODE_EDITOR);
    }

    public static void openCollage(Activity activity, int requestCode, CollageParams params) {
        start(activity, PhotoEditorActivity.class, requestCode, params, MODE_COLLAGE);
    }

    public static void openFreestyle(Activity activity, int requestCode, FreestyleParams params) {
        start(activity, PhotoEditorActivity.class, requestCode, params, MODE_FREESTYLE);
    }

    public static void openStitch(Activity activity, int requestCode, StitchParams params) {
        start(activity, PhotoEditorActivity.class, requestCode, params, MODE_STITCH);
    }

    public static void openMultiFit(Activity activity, int requestCode, MultiFitParams params) {
        start(activity, PhotoEditorActivity.class, requestCode, params, MODE_MULTI_FIT);
    }

    /**
     * Results come back to the given activity's onActivityResult with requestCode; params must be
     * Parcelable so the screen can read them from EXTRA_PARAMS.
     */
    static void start(Activity activity, Class<?> screen, int requestCode, Parcelable params, int mode) {
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_PARAMS, params);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
