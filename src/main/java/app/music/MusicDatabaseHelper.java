/*
 * Names the SQLite file and creates the single music table that MusicStore reads and writes.
 */
package app.music;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MusicDatabaseHelper extends SQLiteOpenHelper {

    public MusicDatabaseHelper(Context context) {
        super(context, "camera_prisario.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // use_time orders getAllMusic; duration and use_time default to 0, and file_path is the
        // key rows are matched by.
        db.execSQL("CREATE TABLE musictbl(_id integer PRIMARY KEY AUTOINCREMENT, image TEXT, title TEXT, artist TEXT, http_path TEXT, file_path TEXT, reference_url TEXT, agreement TEXT, duration INTEGER NOT NULL DEFAULT 0, use_time INTEGER NOT NULL DEFAULT 0 )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
