/*
 * Context wrapper that places database files in the folder from PathUtils.getLegacyDatabaseDir,
 * which takes no context argument. migrateLegacyHide builds LegacyBelneFenHelper on it to reach
 * the old database file. getDatabasePath creates the folder on demand, and both
 * openOrCreateDatabase overrides open the file at that resolved path.
 */
package app.belnefen;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.util.PathUtils;

import java.io.File;

public class InternalDbPathContext extends ContextWrapper {

    public InternalDbPathContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        File dbFile =  new File(PathUtils.getLegacyDatabaseDir(), name);
        // Creating missing parent folders means opening here can make an empty legacy file and its
        // folder where none existed.
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }
        return dbFile;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(this.getDatabasePath(name).getAbsolutePath(), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
                                               int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), factory);
    }
}
