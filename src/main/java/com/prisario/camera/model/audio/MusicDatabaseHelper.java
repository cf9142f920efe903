/*
 * Creates the SQLite database that stores music entries, with one musictbl table whose duration
 * and use_time columns default to 0.
 */
package com.prisario.camera.model.audio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "camera_prisario.db";
    private static final int DB_VERSION = 1;

    public MusicDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, while the text columns have no constraints and accept null.
        db.execSQL("CREATE TABLE musictbl(_id integer PRIMARY KEY AUTOINCREMENT, image TEXT, title TEXT, artist TEXT, http_path TEXT, file_path TEXT, reference_url TEXT, agreement TEXT, duration INTEGER NOT NULL DEFAULT 0, use_time INTEGER NOT NULL DEFAULT 0 )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
