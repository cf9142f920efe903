/*
 * Stores and reads rows of the hide table, mapping each row to an ImageEntity and back. One shared
 * instance wraps BelneFenHelper on an ExternalDbPathContext. Every method that uses that manager
 * opens the database and closes it in finally, and swallows exceptions, so failures surface only
 * as empty lists, false or no change. Rows are matched by their data path, which the table keeps
 * unique. queryAll differs: it reads a database the caller passes in and closes it, which is how
 * the legacy migration reads the old file.
 */
package app.belnefen;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.CloseUtils;
import com.lb.library.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HideDao {

    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a
     * half-built instance.
     */
    private static volatile HideDao instance;

    /**
     * Each method that opens through this manager calls closeDatabase in finally, pairing each
     * openDatabase with one close.
     */
    private final app.database.SqliteDatabaseManager dbHelper;

    private HideDao() {
        dbHelper = new app.database.SqliteDatabaseManager(new BelneFenHelper(new ExternalDbPathContext(com.lb.library.ApplicationHolder.getInstance().getContext())));
    }

    public static HideDao getInstance() {
        if (instance == null) {
            synchronized (HideDao.class) {
                if (instance == null) {
                    instance = new HideDao();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the entity from the cursor's current row, for both the new and the legacy hide
     * layouts. Columns missing from the legacy table (media_type, collect_time, original_data) are
     * looked up first and skipped when getColumnIndex returns -1. Any other read that throws ends
     * the method there, leaving later fields at their defaults.
     */
    private void readEntity(Cursor cursor, ImageEntity imageEntity) {
        try {
            imageEntity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            imageEntity.setBucketId((int) cursor.getLong(cursor.getColumnIndex("bucketId")));
            imageEntity.setBucketName(cursor.getString(cursor.getColumnIndex("bucketName")));

            imageEntity.setDateTaken(cursor.getLong(cursor.getColumnIndex("dateTaken")));
            imageEntity.setData(cursor.getString(cursor.getColumnIndex("data")));

            imageEntity.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
            imageEntity.setHeight(cursor.getInt(cursor.getColumnIndex("height")));

            imageEntity.setLatitude(cursor.getLong(cursor.getColumnIndex("latitude")));
            imageEntity.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));

            // New tables store media_type directly; the legacy table has fileInfoType instead,
            // where 1 maps to 3 and any other value maps to 1, the same 1/3 coding toContentValues
            // writes. Example: a legacy row with fileInfoType 1 comes back with media type 3.
            int mediaTypeIndex = cursor.getColumnIndex("media_type");
            if (mediaTypeIndex >= 0) {
                imageEntity.setMediaType(cursor.getInt(mediaTypeIndex));
            } else {
                int index = cursor.getColumnIndex("fileInfoType");
                if (index >= 0) {
                    int value = cursor.getInt(index);
                    imageEntity.setMediaType(value == 1 ? 3 : 1);
                }
            }
            imageEntity.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            imageEntity.setLocation(cursor.getString(cursor.getColumnIndex("location")));
            imageEntity.setCountry(cursor.getString(cursor.getColumnIndex("country")));
            imageEntity.setAdminArea(cursor.getString(cursor.getColumnIndex("admin_area")));
            imageEntity.setSubAdminArea(cursor.getString(cursor.getColumnIndex("sub_admin_area")));
            imageEntity.setLocality(cursor.getString(cursor.getColumnIndex("locality")));
            imageEntity.setSubLocality(cursor.getString(cursor.getColumnIndex("sub_locality")));
            imageEntity.setThoroughfare(cursor.getString(cursor.getColumnIndex("thoroughfare")));
            imageEntity.setFullAddress(cursor.getString(cursor.getColumnIndex("fullAddress")));


            imageEntity.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
            imageEntity.setDuration(cursor.getLong(cursor.getColumnIndex("duration")));

            int collectTimeIndex = cursor.getColumnIndex("collect_time");
            if (collectTimeIndex >= 0) {
                imageEntity.setCollectTime(cursor.getLong(collectTimeIndex));
            }

            imageEntity.setEncryptTime(cursor.getLong(cursor.getColumnIndex("encryptTime")));

            imageEntity.setTrashTime(cursor.getLong(cursor.getColumnIndex("trashTime")));
            int originalDataIndex = cursor.getColumnIndex("original_data");
            if (originalDataIndex >= 0) {
                imageEntity.setOriginalData(cursor.getString(originalDataIndex));
            }
            imageEntity.setTempEncryptAlbum(cursor.getString(cursor.getColumnIndex("tempEncryptAlbum")));
        } catch (Exception e) {
        }
    }

    /**
     * Puts entities into the trash (trashed true sets trashTime to the current millisecond clock)
     * or takes them out (trashTime 0), matching rows by data path. All updates share one
     * transaction: an exception skips setTransactionSuccessful, and endTransaction then rolls back
     * every row.
     */
    public void setTrashTime(List<ImageEntity> entities, boolean trashed) {
        SQLiteDatabase database = null;
        try {
            database = dbHelper.openDatabase();
            database.beginTransaction();
            String sql = "UPDATE hide set trashTime = ? where data = ?";
            for (ImageEntity entity : entities) {
                // The clock is read once per entity, so rows trashed in one call can differ by a
                // few milliseconds.
                database.execSQL(sql, new String[]{String.valueOf(trashed ? System.currentTimeMillis() : 0), entity.getData()});
            }
            database.setTransactionSuccessful();
        } catch (Exception ignore) {
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            dbHelper.closeDatabase();
        }
    }

    /**
     * Builds the full column set for a row, including _id; insert and the legacy migration's
     * replace both write rows through it.
     */
    public ContentValues toContentValues(ImageEntity imageEntity) {
        ContentValues values = new ContentValues();
        values.put("_id", imageEntity.getId());
        values.put("bucketId", imageEntity.getBucketId());
        values.put("bucketName", imageEntity.getBucketName());

        values.put("dateTaken", imageEntity.getDateTaken());
        values.put("data", imageEntity.getData());

        values.put("width", imageEntity.getWidth());
        values.put("height", imageEntity.getHeight());

        values.put("latitude", imageEntity.getLatitude());
        values.put("longitude", imageEntity.getLongitude());
        values.put("size", imageEntity.getSize());
        values.put("location", imageEntity.getLocation());
        values.put("country", imageEntity.getCountry());
        values.put("admin_area", imageEntity.getAdminArea());
        values.put("sub_admin_area", imageEntity.getSubAdminArea());
        values.put("locality", imageEntity.getLocality());
        values.put("sub_locality", imageEntity.getSubLocality());
        values.put("thoroughfare", imageEntity.getThoroughfare());
        values.put("fullAddress", imageEntity.getFullAddress());

        // Only two codes are written: 1 for images and 3 for everything else.
        values.put("media_type", imageEntity.isImage() ? 1 : 3);

        values.put("orientation", imageEntity.getOrientation());
        values.put("duration", imageEntity.getDuration());

        values.put("collect_time", imageEntity.getCollectTime());

        values.put("encryptTime", imageEntity.getEncryptTime());


        values.put("trashTime", imageEntity.getTrashTime());
        values.put("original_data", imageEntity.getOriginalData());
        values.put("tempEncryptAlbum", imageEntity.getTempEncryptAlbum());
        return values;
    }

    /**
     * Removes the row for one file path; a path with no row changes nothing.
     */
    public void deleteByPath(String path) {
        try {
            dbHelper.openDatabase().delete("hide", "data = ?", new String[]{path});
        } catch (Exception e) {
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Reads every row from the given database and keeps only entities whose data file still exists
     * on disk. The database is closed in finally, so the caller must not use it afterwards. An
     * exception mid-scan returns the rows collected so far.
     */
    public List<ImageEntity> queryAll(SQLiteDatabase database) {
        List<ImageEntity> imageEntityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * from hide";
            cursor = database.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    // 初始化属性
                    readEntity(cursor, imageEntity);
                    // Rows whose file is gone are left out of the result but stay in the table.
                    if (!FileUtils.exists(imageEntity.getData())) {
                        continue;
                    }
                    imageEntityList.add(imageEntity);
                }
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeCursor(cursor);
            CloseUtils.closeDatabase(database);
        }
        return imageEntityList;
    }

    public List<ImageEntity> queryTrashed() {
        List<ImageEntity> imageEntityList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Newest trash first; rows with trashTime 0 are not in the trash and are not returned.
            String sql = "SELECT * from hide WHERE trashTime > 0 ORDER BY trashTime DESC";
            cursor = dbHelper.openDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity imageEntity = new ImageEntity();
                    // 初始化属性
                    readEntity(cursor, imageEntity);
                    // 如果文件不存在，不显示
                    if (!FileUtils.exists(imageEntity.getData())) {
                        continue;
                    }
                    imageEntityList.add(imageEntity);
                }
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeCursor(cursor);
            dbHelper.closeDatabase();
        }
        return imageEntityList;
    }

    public void insert(ImageEntity imageEntity) {
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            // Because data is UNIQUE, inserting a path that already has a row replaces that row
            // instead of adding a second one or failing.
            db.insertWithOnConflict("hide", null, toContentValues(imageEntity), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception ignored) {
        } finally {
            dbHelper.closeDatabase();
        }
    }

    /**
     * Sets tempEncryptAlbum to dateFormat on each entity's row and returns true when at least one
     * row was updated in a committed transaction. Example: three entities, two of which have rows,
     * give updatedRows 2 and true. An exception anywhere resets the count to 0, returns false and
     * rolls back.
     */
    public boolean setTempAlbum(List<ImageEntity> imageEntityList, String dateFormat) {
        SQLiteDatabase database = null;
        int updatedRows = 0;
        try {
            database = dbHelper.openDatabase();
            database.beginTransaction();
            Iterator<ImageEntity> iterator = imageEntityList.iterator();
            while (iterator.hasNext()) {
                ImageEntity imageEntity = iterator.next();
                ContentValues cv = new ContentValues();
                cv.put("tempEncryptAlbum", dateFormat);
                // String.valueOf turns a null path into the text "null", so such an entity matches
                // no row.
                int rows = database.update("hide", cv, "[data] = ?", new String[]{String.valueOf(imageEntity.getData())});
                if (rows > 0) {
                    updatedRows++;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ignore) {
            updatedRows = 0;
        } finally {
            CloseUtils.endTransaction(database);
            dbHelper.closeDatabase();
        }
        return updatedRows > 0;
    }

    /**
     * Stores the new orientation along with whatever width and height the entity holds at the time
     * of the call, matching the row by data path.
     */
    public void updateOrientation(ImageEntity imageEntity, int targetOrientation) {
        try {
            SQLiteDatabase db = dbHelper.openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("orientation", targetOrientation);
            cv.put("width", imageEntity.getWidth());
            cv.put("height", imageEntity.getHeight());
            db.update("hide", cv, "[data] = ?", new String[]{String.valueOf(imageEntity.getData())});
        } catch (Exception e) {
        } finally {
            dbHelper.closeDatabase();
        }
    }

}
