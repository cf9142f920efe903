/*
 * Opens the older hide database, version 2, in the folder chosen by InternalDbPathContext.
 * BelneFenHelper opens it only to read its rows while first creating the new database. Its layout
 * differs from the new one: it keeps fileInfoType instead of media_type, lacks collect_time and
 * original_data, and carries extra columns the new table drops. HideDao.readEntity handles both
 * layouts.
 */
package app.belnefen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LegacyBelneFenHelper extends SQLiteOpenHelper {

    /**
     * A version-1 file opened here goes through onUpgrade before its rows are read.
     */
    private static final int VERSION = 2;

    public LegacyBelneFenHelper(Context context) {
        // Same ".db" name as BelneFenHelper; the context decides which folder the file lives in.
        super(context, ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createHideTable(db);
    }

    private void createHideTable(SQLiteDatabase db) {
        // data is UNIQUE NOT NULL here too, so each path appears once and maps to exactly one row
        // in the new table.
        db.execSQL("CREATE TABLE IF NOT EXISTS hide (" +
                "  _id INTEGER DEFAULT 0," +
                "  bucketId  INTEGER DEFAULT 0," +
                "  bucketName TEXT," +
                "  title TEXT," +
                "  displayName TEXT," +
                "  mimeType TEXT," +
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
                "  fileInfoType INTEGER DEFAULT 1," + // 文件信息类型
                "  orientation INTEGER DEFAULT 0," + // 方向
                "  duration INTEGER DEFAULT 0," + // 时长

                "  resolution TEXT," + // 分辨率
                "  bookmark TEXT," + // 收藏
                "  isPrivate TEXT," + // 私有权限
                "  dateAdded INTEGER DEFAULT 0," + // 添加时间
                "  albumId INTEGER DEFAULT 0," + // 专辑id
                "  album TEXT," + // 专辑名
                "  artist TEXT," + // 艺术家
                "  genres TEXT," + // 流派
                "  folderPath TEXT," + // 文件夹路径
                "  encryptTime INTEGER DEFAULT 0," + // 加密时间
                "  trashTime INTEGER DEFAULT 0," + // 删除时间
                "  recentPlayTime INTEGER DEFAULT 0," + // 最近播放时间
                "  rememberTime INTEGER DEFAULT 0," + // 记忆播放时间
                "  isEncryptFile INTEGER DEFAULT 0," + // 是否是加密文件
                "  tempEncryptAlbum TEXT" + // 临时隐藏的相册
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version-1 files lack these six address columns. Adding them lets readEntity read them; a
        // missing column would throw and end the row's read early.
        if (oldVersion < 2) {
            db.execSQL("alter table hide add column country TEXT");
            db.execSQL("alter table hide add column admin_area TEXT");
            db.execSQL("alter table hide add column sub_admin_area TEXT");
            db.execSQL("alter table hide add column locality TEXT");
            db.execSQL("alter table hide add column sub_locality TEXT");
            db.execSQL("alter table hide add column thoroughfare TEXT");
        }
    }

}
