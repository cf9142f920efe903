/*
 * Opens the version-5 database that holds hidden media rows in table hide and user albums in table
 * album. When the file is first created, it builds hide, copies into it every legacy row whose
 * file still exists, then builds album. When an older file is opened, onUpgrade adds the missing
 * hide columns one version step at a time. The folder comes from the Context passed in, which
 * HideDao supplies as an ExternalDbPathContext.
 */
package app.belnefen;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import java.util.List;

public class BelneFenHelper extends SQLiteOpenHelper {

    /**
     * Raising this past 5 makes SQLiteOpenHelper call onUpgrade with the stored version, so each
     * new schema step must be added there.
     */
    private static final int VERSION = 5;

    public BelneFenHelper(Context context) {
        // The name ".db" is resolved by the context. LegacyBelneFenHelper uses the same name, so the
        // two files differ only by folder.
        super(context, ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // hide must exist before the migration, which writes into it.
        createHideTable(db);
        migrateLegacyHide(db);
        createAlbumTable(db);
    }

    private void createHideTable(SQLiteDatabase db) {
        // data is UNIQUE, so each file path has at most one row; that is what lets the replace
        // calls in HideDao and in the migration overwrite a row instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS hide (" +
                "  _id INTEGER DEFAULT 0," +
                "  bucketId  INTEGER DEFAULT 0," +
                "  bucketName TEXT," +
                "  dateTaken INTEGER NOT NULL," +
                "  data TEXT UNIQUE NOT NULL," +

                "  width INTEGER DEFAULT 0," +
                "  height INTEGER DEFAULT 0," +

                "  longitude REAL DEFAULT 0," + // 地址 经度
                "  latitude REAL DEFAULT 0," + // 地址 纬度
                "  size INTEGER DEFAULT 0," + // 文件大小
                "  location TEXT," + // 地址
                "  country TEXT," + // 国家名
                "  admin_area TEXT," + // 省
                "  sub_admin_area TEXT," + // 市
                "  locality TEXT," + // 区
                "  sub_locality TEXT," + // 区
                "  thoroughfare TEXT," + // 街道

                "  fullAddress TEXT," + // 完整地址
                "  media_type INTEGER DEFAULT 1," + // 文件类型
                "  orientation INTEGER DEFAULT 0," + // 方向
                "  duration INTEGER DEFAULT 0," + // 时长
                "  collect_time INTEGER DEFAULT 0," + // 收集时间
                "  encryptTime INTEGER DEFAULT 0," + // 加密时间

                "  trashTime INTEGER DEFAULT 0," + // 删除时间
                "  original_data TEXT," + // 原始文件路径
                "  tempEncryptAlbum TEXT" + // 临时隐藏的相册
                ")");
    }

    private void createAlbumTable(SQLiteDatabase db) {
        // album_name is UNIQUE NOT NULL, so two albums cannot share a name; rows inserted without
        // a sort value get 9999.
        db.execSQL("CREATE TABLE IF NOT EXISTS album ( " +
                " album_name TEXT UNIQUE NOT NULL, " +
                " create_time INTEGER DEFAULT 0, " +
                " cover_path TEXT , " +
                " sort INTEGER DEFAULT 9999" +
                ")");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are not chained with else, so a version-1 file runs all four steps in order,
        // while a version-3 file runs only the version-4 and version-5 steps.
        if (oldVersion < 2) {
            db.execSQL("alter table hide add column media_type INTEGER DEFAULT 1 ");
            db.execSQL("UPDATE hide SET media_type = 3 WHERE fileInfoType = 1 ");
        }
        if (oldVersion < 3) {
            db.execSQL("alter table hide add column collect_time INTEGER DEFAULT 0 ");
        }
        if (oldVersion < 4) {
            db.execSQL("alter table hide add column original_data Text ");
        }
        if (oldVersion < 5) {
            // IF NOT EXISTS keeps this step harmless if album is already present.
            createAlbumTable(db);
        }
    }

    /**
     * Runs only from onCreate, so the copy happens once, when the new file is first made. queryAll
     * closes legacyDb itself and returns only rows whose file still exists.
     */
    private void migrateLegacyHide(SQLiteDatabase db) {
        // 查询原有数据
        LegacyBelneFenHelper legacyBelneFenHelper = new LegacyBelneFenHelper(new InternalDbPathContext(ApplicationHolder.getInstance().getContext()));
        SQLiteDatabase legacyDb = legacyBelneFenHelper.getWritableDatabase();
        List<ImageEntity> list = HideDao.getInstance().queryAll(legacyDb);
        // An empty legacy result leaves hide empty and starts no transaction.
        if (list.isEmpty()) {
            return;
        }
        // 写到新数据库
        try {
            // replace logs a row that fails and goes on, so one bad row costs only itself.
            db.beginTransaction();
            for (ImageEntity imageEntity : list) {
                db.replace("hide", null, HideDao.getInstance().toContentValues(imageEntity));
            }
            // Without this mark, endTransaction rolls back every copied row; a thrown SQLException
            // skips it, so such a failure undoes the whole copy.
            db.setTransactionSuccessful();
        } catch (SQLException ignored) {
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }
    }
}
