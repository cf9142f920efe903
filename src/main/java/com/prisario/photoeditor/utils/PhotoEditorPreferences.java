/*
 * Keeps two ints in the "photo_editor" PreferenceStore behind one lazily made instance. Each
 * getter falls back to its default when nothing is stored (export size 1, format 0), and the
 * setters store any int without checking its range.
 */
package com.prisario.photoeditor.utils;

import preference.PreferenceStore;

/**
 * The photo editor's output settings: export size (0 low, 1 regular, 2 high) and picture format
 * (index into output_pic_format_strings).
 */
public class PhotoEditorPreferences {
    private static PhotoEditorPreferences instance;
    private final PreferenceStore store = new PreferenceStore("photo_editor");

    /**
     * Synchronized so two first calls at once can't make two instances.
     */
    public static synchronized PhotoEditorPreferences getInstance() {
        if (instance == null) {
            instance = new PhotoEditorPreferences();
        }
        return instance;
    }

    public int getExportSize() {
        return store.getInt("export_size", 1);
    }

    public void setExportSize(int size) {
        store.putInt("export_size", size);
    }

    public int getPictureFormat() {
        return store.getInt("picture_format", 0);
    }

    public void setPictureFormat(int format) {
        store.putInt("picture_format", format);
    }
}
