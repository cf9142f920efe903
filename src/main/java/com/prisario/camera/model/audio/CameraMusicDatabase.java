/*
 * Wraps the SQLite table musictbl in a single shared instance, using a DatabaseManager for access.
 * Each public method opens the database, does its work and calls closeDatabase in a finally block.
 * Errors are logged and turned into empty or partial results rather than thrown. Rows are matched
 * by file_path, and updateMusic either deletes the rows for a path or inserts a row when the path
 * is absent.
 */
package com.prisario.camera.model.audio;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lb.library.AppContext;
import com.lb.library.DebugFlags;
import com.lb.library.IoUtils;
import com.lb.library.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CameraMusicDatabase {

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile CameraMusicDatabase instance;
    private final DatabaseManager dbHelper;

    private CameraMusicDatabase() {
        Application context = AppContext.getInstance().getApplication();
        this.dbHelper = new DatabaseManager(new MusicDatabaseHelper(context));
    }

    public static CameraMusicDatabase getInstance() {
        if (instance == null) {
            synchronized (CameraMusicDatabase.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new CameraMusicDatabase();
                }
            }
        }
        return instance;
    }

    public Set<String> getFilePaths() {
        Set<String> filePaths = new HashSet<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            // A failure part-way through returns the paths collected so far, which may be an empty
            // set.
            cursor = db.rawQuery("SELECT file_path FROM musictbl", null);
            while (cursor.moveToNext()) {
                filePaths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            DebugFlags.logException(getClass().getSimpleName(), e);
        } finally {
            IoUtils.closeQuietly(cursor);
            // Every openDatabase call in this class is paired with closeDatabase in a finally
            // block.
            dbHelper.closeDatabase();
        }
        return filePaths;
    }

    /**
     * The lint suppression covers getColumnIndex, which returns -1 for a column that does not
     * exist.
     */
    @SuppressLint("Range")
    public List<CameraMusicItem> getAllMusic() {
        List<CameraMusicItem> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            // use_time is written only when a row is inserted, so this ordering puts the most
            // recently added rows first.
            cursor = db.rawQuery("SELECT * FROM musictbl ORDER BY use_time DESC", null);
            while (cursor.moveToNext()) {
                CameraMusicItem item = new CameraMusicItem();
                item.setImagePath(cursor.getString(cursor.getColumnIndex("image")));
                item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                item.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
                item.setHttpPath(cursor.getString(cursor.getColumnIndex("http_path")));
                item.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
                item.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                item.setReferenceUrl(cursor.getString(cursor.getColumnIndex("reference_url")));
                item.setAgreement(cursor.getString(cursor.getColumnIndex("agreement")));
                // Every stored row is marked favourite, because rows exist only for items
                // recorded through updateMusic.
                item.setFavorite(true);
                results.add(item);
            }
        } catch (Exception e) {
            DebugFlags.logException(getClass().getSimpleName(), e);
        } finally {
            IoUtils.closeQuietly(cursor);
            dbHelper.closeDatabase();
        }
        return results;
    }

    // Removes the item when it is no longer a favourite, otherwise stores it once
    public void updateMusic(CameraMusicItem item) {
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            if (!item.isFavorite()) {
                // Every row with this path is removed; if none exists, nothing changes.
                db.delete("musictbl", "file_path = ?", new String[]{item.getFilePath()});
            } else {
                // getFilePaths makes its own openDatabase and closeDatabase calls while this
                // method's database is still open.
                Set<String> filePaths = getFilePaths();
                ContentValues values = new ContentValues();
                // When the path is already stored, nothing is written, so repeated calls keep the
                // first row and its original use_time.
                if (!filePaths.contains(item.getFilePath())) {
                    // The time is stored in milliseconds since the epoch and is used only for
                    // ordering.
                    values.put("use_time", System.currentTimeMillis());
                    values.put("image", item.getImagePath());
                    values.put("title", item.getTitle());
                    values.put("artist", item.getArtist());
                    values.put("http_path", item.getHttpPath());
                    values.put("file_path", item.getFilePath());
                    values.put("duration", item.getDuration());
                    values.put("reference_url", item.getReferenceUrl());
                    values.put("agreement", item.getAgreement());
                    db.insert("musictbl", null, values);
                }
            }
        } catch (Exception e) {
            DebugFlags.logException(getClass().getSimpleName(), e);
        } finally {
            dbHelper.closeDatabase();
        }
    }
}
