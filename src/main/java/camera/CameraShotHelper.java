/*
 * Turns a captured camera frame into saved media. buildShotInfo may mirror the bitmap, prepares
 * its EXIF (GPS tags only when the record-location setting is on), and draws location and date
 * text plus any sticker onto the bitmap in place. saveBitmap writes that bitmap as a JPEG in the
 * camera directory and registers it either by path lookup and media scan under scoped storage or
 * by a direct MediaStore insert. It then adds the image to MediaManager and posts a
 * DataChangedEvent. saveVideo copies a recorded clip into the same directory and registers it the
 * same way; all settings are read from CameraPreferences on each call.
 */
package camera;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.storage.SdcardHelper;

import com.prisario.camera.model.TuCameraHelper;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.util.ImageEntityFactory;
import com.lb.library.AppManager;
import com.lb.library.DensityUtil;
import com.lb.library.FileUtil;
import com.lb.library.LogUtil;
import com.lb.library.StorageUtil;

import event.DataChangedEvent;

import org.greenrobot.eventbus.EventBus;

import file.MediaFileUtils;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mediaload.MediaIdResolver;

import language.LanguageHelper;

import location.LocationHelper;

import media.MediaManager;

import app.config.CameraPreferences;
import app.config.FormatUtils;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.exif.ExifInterface;
import org.lasque.tusdkpulse.core.exif.ExifTag;

public class CameraShotHelper {


    /**
     * Adds one line with the current time, formatted by a pattern built from the date and time
     * settings; nothing is added when the date watermark switch is off. Date types 1 to 3 are
     * fixed patterns, type 0 takes the system medium date pattern, and each date choice ends in a
     * space so the time part follows it. An unrecognized value for either setting contributes
     * nothing, and if both do, no line is added.
     */
    private static void appendDateText(List<String> watermark) {
        boolean isWrite = CameraPreferences.getInstance().getBoolean("write_date_watermark", false);
        if (!isWrite) return;
        Application app = AppManager.getInstance().getApplication();
        StringBuilder target = new StringBuilder();
        int dateFormatType = CameraPreferences.getInstance().getInt("date_format_2", 0);
        switch (dateFormatType) {
            case 0:
                DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(app);
                // Only a SimpleDateFormat exposes its pattern; any other DateFormat falls back to
                // the year-first pattern.
                if (dateFormat instanceof SimpleDateFormat) {
                    target.append(((SimpleDateFormat) dateFormat).toPattern());
                } else {
                    target.append("yyyy/MM/dd");
                }
                target.append(" ");
                break;
            case 1:
                target.append("yyyy/MM/dd");
                target.append(" ");
                break;
            case 2:
                target.append("dd/MM/yyyy");
                target.append(" ");
                break;
            case 3:
                target.append("MM/dd/yyyy");
                target.append(" ");
                break;
        }

        int timeFormatType = CameraPreferences.getInstance().getInt("time_format_2", 0);// 0 自动识别 1 12小时 2 24小时
        switch (timeFormatType) {
            case 0:
                DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(app);
                if (timeFormat instanceof SimpleDateFormat) {
                    String timePattern = ((SimpleDateFormat) timeFormat).toPattern();
                    // Seconds are inserted into the system time pattern: "h:mm a" loses its
                    // trailing marker, becomes "h:mm", then "h:mm:ss a", while "HH:mm" becomes
                    // "HH:mm:ss". A pattern without a colon is used unchanged.
                    if (timePattern.contains(":")) {
                        if (timePattern.endsWith("a")) {
                            timePattern = timePattern.substring(0, timePattern.length() - 1).trim();
                            timePattern = timePattern.concat(":ss").concat(" a");
                        } else {
                            timePattern = timePattern.concat(":ss");
                        }
                    }
                    target.append(timePattern);
                } else {
                    target.append("HH:mm:ss");
                }
                break;
            case 1:
                target.append("hh:mm:ss a");
                break;
            case 2:
                target.append("HH:mm:ss");
                break;
        }

        if (target.length() > 0) {
            // The pattern comes from the system formats above, but the formatting locale comes
            // from LanguageHelper.getLocale() rather than the device default. java.sql.Date keeps
            // the full millisecond value, so the time of day is formatted as well.
            SimpleDateFormat sdf = new SimpleDateFormat(target.toString(), LanguageHelper.getLocale());
            watermark.add(sdf.format(new Date(System.currentTimeMillis())));
        }

    }

    /**
     * Adds zero, one or two lines, address before coordinates, when the location watermark switch
     * is on; a position of exactly 0, 0 counts as none and adds nothing. Format 0 shows the
     * address, or the raw coordinates when it is empty; format 1 shows the address if present and
     * always the raw coordinates; format 2 does the same with coordinates passed through
     * FormatUtils.formatDegrees. Other format values add nothing.
     */
    private static void appendLocationText(List<String> watermark, CameraSaveData cameraSaveData) {
        boolean isWrite = CameraPreferences.getInstance().getBoolean("write_location_watermark", false);
        if (!isWrite) return;
        final double latitude = cameraSaveData.getLatitude();
        final double longitude = cameraSaveData.getLongitude();
        if (latitude == 0d && longitude == 0d) return;
        final String address = cameraSaveData.getAddress();
        int locationFormat = CameraPreferences.getInstance().getInt("location_format", 0);
        switch (locationFormat) {
            case 0:
                if (!TextUtils.isEmpty(address)) {
                    watermark.add(address);
                } else {
                    watermark.add(latitude + ", " + longitude);
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(address)) {
                    watermark.add(address);
                }
                watermark.add(latitude + ", " + longitude);
                break;
            case 2:
                if (!TextUtils.isEmpty(address)) {
                    watermark.add(address);
                }
                watermark.add(FormatUtils.formatDegrees(latitude) + ", "
                        + FormatUtils.formatDegrees(longitude));
                break;
        }
    }


    /**
     * Draws the collected lines at the bottom-right of the bitmap and stretches the sticker, if
     * any, over it, changing the bitmap in place. Location lines are gathered before the date
     * line, so the date ends up lowest. Layout uses the stored width and height, not the bitmap's
     * own size.
     */
    private static void drawWatermark(CameraSaveData cameraSaveData) {
        final int width = cameraSaveData.getWidth();
        final int height = cameraSaveData.getHeight();
        final List<String> watermark = new ArrayList<>();
        /* 位置水印 start -------------------------------------------------------------------- */
        appendLocationText(watermark, cameraSaveData);
        /* 位置水印 end   -------------------------------------------------------------------- */

        /* 创建水印 start -------------------------------------------------------------------- */
        appendDateText(watermark);
        /* 创建水印 end   -------------------------------------------------------------------- */

        Bitmap sticker = TuCameraHelper.getInstance().getWatermarkBitmap();

        /* Draw 相框和文字  start -------------------------------------------------------------- */
        if (!watermark.isEmpty() || sticker != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Sizes scale with the shorter side. For a 1080 x 1920 frame: text 33.75 px, margin 45
            // px, gap 22.5 px; the first line is right-aligned at x 1035 with startY 1920 - 45 -
            // 16.875 = 1858.125.
            final float shortSide = Math.min(width, height);
            final float textSize = shortSide / 32;

            final float margin = shortSide / 24;
            final float txtInterval = margin / 2f;
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.RIGHT);

            float startX = width - margin, startY = height - margin - textSize / 2f;
            Canvas canvas = new Canvas(cameraSaveData.getBitmap());
            // Lines are drawn from the last one upward, each one text height plus gap (56.25 px in
            // the example) above the one before, so the list reads top to bottom. startY goes
            // through DensityUtil.getTextBaseline to get the y that drawText takes.
            for (int i = watermark.size() - 1; i >= 0; i--) {
                final String text = watermark.get(i);
                canvas.drawText(text, startX, DensityUtil.getTextBaseline(paint, startY), paint);
                startY -= (textSize + txtInterval);
            }
            if (sticker != null) {
                // The sticker is centred on the canvas, then scaled about the canvas centre by
                // width/stickerWidth and height/stickerHeight, so it is stretched to cover width x
                // height without keeping its aspect. A 540 x 960 sticker on a 1080 x 1920 canvas
                // is moved to (270, 480) and doubled, covering 0..1080 by 0..1920.
                Matrix matrix = new Matrix();
                matrix.setTranslate((canvas.getWidth() - sticker.getWidth()) / 2f,
                        (canvas.getHeight() - sticker.getHeight()) / 2f);
                matrix.postScale(width / (float) sticker.getWidth(), height / (float) sticker.getHeight(),
                        canvas.getWidth() / 2f, canvas.getHeight() / 2f);
                canvas.drawBitmap(sticker, matrix, paint);
            }
        }
    }

    /**
     * @param result     拍照结果
     * @param viewWidth  宽度
     * @param viewHeight 高度
     * @param isMirror   是否镜像
     * @return 拍照数据
     */
    public static CameraSaveData buildShotInfo(TuSdkResult result,
                                               int viewWidth,
                                               int viewHeight,
                                               boolean isMirror) {
        try {
            // Flips the frame horizontally only when mirroring is requested and the front-camera
            // mirror preference is off. The old bitmap is recycled only when createBitmap returned
            // a different object, so the image still held by result is never recycled.
            if (isMirror && !CameraPreferences.getInstance().isFrontCameraMirror()) {
                final Matrix matrix = new Matrix();
                matrix.postScale(-1, 1);
                Bitmap temp = Bitmap.createBitmap(result.image, 0, 0, result.image.getWidth(),
                        result.image.getHeight(), matrix, false);
                if (result.image != temp) {
                    result.image.recycle();
                    result.image = temp;
                }
            }
            // Metadata must exist before fixedMetadata runs and GPS tags are added to it.
            if (result.metadata == null) {
                result.metadata = new ExifInterface();
            }
            result.fixedMetadata();

            // One location reading and address feed both the EXIF tags and the watermark for this
            // shot.
            final Location location = LocationHelper.getInstance().getLocation();
            final String address = LocationHelper.getInstance().getAddress();
            final double locationLatitude;
            final double locationLongitude;
            if (location != null) {
                locationLatitude = location.getLatitude();
                locationLongitude = location.getLongitude();
            } else {
                locationLatitude = 0;
                locationLongitude = 0;
            }
            // Zero counts as "no fix". Both axes and their hemisphere references are written
            // unless both are zero. Settings' "Record location" switch decides
            // whether the photo carries its position.
            final boolean record = CameraPreferences.getInstance().getBoolean("pref_camera_recordlocation_key", false);
            if (record && (locationLatitude != 0d || locationLongitude != 0d)) {
                result.metadata.addGpsTags(locationLatitude, locationLongitude);
            }

            // Width and height are the view size passed in; drawWatermark lays out with them and
            // saveBitmap stores them as the image size.
            final CameraSaveData cameraSaveData = new CameraSaveData().setPhoto(true).setWidth(viewWidth).
                    setHeight(viewHeight).setExif(result.metadata).
                    setBitmap(result.image).setLatitude(locationLatitude).
                    setLongitude(locationLongitude).setAddress(address);
            // Runs before the position is cleared, because the location lines read latitude,
            // longitude and address from this object.
            drawWatermark(cameraSaveData);
            if (!record) {
                // the location watermark is drawn; the saved data keeps no position
                cameraSaveData.setLatitude(0).setLongitude(0).setAddress(null);
            }
            return cameraSaveData;
        } catch (Exception e) {
            // Any exception is logged and null is returned, so callers must check for null before
            // saving; an Error is not caught here.
            LogUtil.error("CameraShotHelper", e);
        }
        return null;
    }

    /**
     * 保存图片
     *
     * @param cameraSaveData 保存实体
     * @return 是否成功
     */
    public static boolean saveBitmap(CameraSaveData cameraSaveData) {
        // Returns false when the write fails or anything throws, Errors such as running out of
        // memory included; the media index is touched only after the JPEG is written.
        try {
            final int width = cameraSaveData.getWidth();
            final int height = cameraSaveData.getHeight();
            final String filename;
            final long saveDateTime;
            // Burst frames share one shot time, so the name carries a 1-based index (index 0 gives
            // _1) and the stored date adds the index in milliseconds, keeping frames distinct and
            // in order. No existence check is made for these names.
            if (cameraSaveData.isContinuousShot()) {
                final long shotTime = cameraSaveData.getShotTime();
                filename = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).
                        format(new Date(shotTime)) + "_" + (cameraSaveData.getShotIndex() + 1);
                saveDateTime = shotTime + cameraSaveData.getShotIndex();
            } else {
                saveDateTime = System.currentTimeMillis();
                final String baseName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).
                        format(new Date(saveDateTime));
                String uniqueName = baseName;
                // Names have one-second resolution, so two shots in one second would share a name;
                // the loop tries IMG_<stamp>.jpg, then IMG_<stamp>_1.jpg, _2 and so on until no
                // such file exists.
                for (int i = 1; new File(SdcardHelper.getCameraPath(), uniqueName + ".jpg").exists(); i++) {
                    uniqueName = baseName + "_" + i;
                }
                filename = uniqueName;
            }

            String filepath = SdcardHelper.getCameraPath();
            filepath = filepath.concat("/").concat(filename).concat(".jpg");
            if (LogUtil.DEBUG) {
                Log.e("CameraShotHelper", "saveBitmap: finalBmp " + (cameraSaveData.getBitmap() == null ? "is null" : " not null"));
                Log.e("CameraShotHelper", "saveBitmap: filepath: " + filepath);
            }

            final ExifInterface metadata = cameraSaveData.getExif();

            // Device model and maker go into the EXIF that saveImage stores; each is set only when
            // buildTag returned a tag.
            ExifTag modelTag = metadata.buildTag(ExifInterface.TAG_MODEL, Build.MODEL);
            ExifTag makeTag = metadata.buildTag(ExifInterface.TAG_MAKE, Build.MANUFACTURER);
            if (modelTag != null) {
                metadata.setTag(modelTag);
            }
            if (makeTag != null) {
                metadata.setTag(makeTag);
            }
            // After a failed write nothing is registered or announced.
            if (!SdcardHelper.saveImage(filepath, cameraSaveData.getBitmap(), metadata)) {
                return false;
            }
            ImageEntity imageEntity = ImageEntityFactory.create(filepath,
                    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, width, height, 0L);
            imageEntity.setLatitude(cameraSaveData.getLatitude());
            imageEntity.setLongitude(cameraSaveData.getLongitude());
            imageEntity.setAddress(cameraSaveData.getAddress());
            if (LogUtil.DEBUG) {
                Log.e("DevTag", "saveBitmap location:" + imageEntity.getLatitude() + imageEntity.getLongitude());
                Log.e("DevTag", "saveBitmap address:" + imageEntity.getAddress());
            }
            final Application app = AppManager.getInstance().getApplication();
            // DATE_TAKEN in the direct insert below uses saveDateTime, which for burst frames
            // includes the index offset.
            if (StorageUtil.isScopedStorage()) {
                imageEntity.setId(MediaIdResolver.queryMediaId(app, filepath));
                // 扫描更新列表
                MediaScannerConnection.scanFile(AppManager.getInstance().getApplication(), new String[]{
                        filepath}, null, null);
            } else {

                // 单媒体扫描添加
                ContentValues contentValues = new ContentValues(7);
                contentValues.put(MediaStore.Images.ImageColumns.TITLE, filename);
                contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, saveDateTime);
                contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                contentValues.put(MediaStore.Images.ImageColumns.DATA, filepath);
                contentValues.put(MediaStore.Images.ImageColumns.WIDTH, width);
                contentValues.put(MediaStore.Images.ImageColumns.HEIGHT, height);
                Uri insertUri = null;
                // A failed insert is only logged in debug builds; the save still reports success
                // and the entity keeps the id ImageEntityFactory gave it.
                try {
                    insertUri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                } catch (Exception e) {
                    if (LogUtil.DEBUG) {
                        e.printStackTrace();
                    }
                }
                if (insertUri != null) {
                    imageEntity.setId(ContentUris.parseId(insertUri));
                }
            }
            if (LogUtil.DEBUG) {
                Log.e("CameraShotHelper", "mImageEntity: " + imageEntity);
            }
            List<ImageEntity> imageEntities = new ArrayList<>(1);
            imageEntities.add(imageEntity);
            // Once the entity is in MediaManager, a DataChangedEvent is posted on the default
            // EventBus.
            MediaManager.getInstance().addImages(imageEntities, false, false);
            EventBus.getDefault().post(DataChangedEvent.create(0));
            return true;
        } catch (Exception | Error e) {
            LogUtil.error("CameraShotHelper", e);
        }
        return false;
    }

    /**
     * 保存视频
     *
     * @param cameraSaveData 保存实体
     * @return 是否成功
     */
    public static boolean saveVideo(CameraSaveData cameraSaveData) {
        // Copies the clip into the camera directory under the name from FileUtil.getFileName plus
        // .mp4, then updates the entity held by cameraSaveData in place: new path, duration and
        // size read from the copy, and the shot's position.
        try {
            final int width = cameraSaveData.getWidth();
            final int height = cameraSaveData.getHeight();
            ImageEntity videoEntity = cameraSaveData.getVideoEntity();
            final String sourcePath = videoEntity.getPath();
            final String filename = FileUtil.getFileName(sourcePath);
            final String directory = SdcardHelper.getCameraPath();
            String filepath = directory.concat("/").concat(filename).concat(".mp4");
            SdcardHelper.copyPath(sourcePath, filepath, false);

            videoEntity.setPath(filepath);
            videoEntity.setDuration(FileUtil.getVideoDuration(filepath));
            videoEntity.setSize(MediaFileUtils.getSize(filepath));

            videoEntity.setLatitude(cameraSaveData.getLatitude());
            videoEntity.setLongitude(cameraSaveData.getLongitude());
            videoEntity.setAddress(cameraSaveData.getAddress());

            final Application app = AppManager.getInstance().getApplication();
            // Same registration as saveBitmap, except DATE_TAKEN comes from the entity and
            // DURATION is also stored.
            if (StorageUtil.isScopedStorage()) {
                videoEntity.setId(MediaIdResolver.queryMediaId(app, filepath));
                // 扫描更新列表
                MediaScannerConnection.scanFile(AppManager.getInstance().getApplication(), new String[]{
                        filepath}, null, null);
            } else {
                // 单媒体扫描添加
                ContentValues contentValues = new ContentValues(7);
                contentValues.put(MediaStore.Video.VideoColumns.TITLE, filename);
                contentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, videoEntity.getDateTaken());
                contentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                contentValues.put(MediaStore.Video.VideoColumns.DATA, videoEntity.getPath());
                contentValues.put(MediaStore.Video.VideoColumns.WIDTH, width);
                contentValues.put(MediaStore.Video.VideoColumns.HEIGHT, height);
                contentValues.put(MediaStore.Video.VideoColumns.DURATION, videoEntity.getDuration());
                // An exception from this insert reaches the outer catch, so the method returns
                // false after the file has already been copied.
                Uri insertUri = app.getContentResolver().insert(MediaStore.Video.Media.
                        EXTERNAL_CONTENT_URI, contentValues);
                if (insertUri != null) {
                    videoEntity.setId(ContentUris.parseId(insertUri));
                }
            }
            if (LogUtil.DEBUG) {
                Log.e("CameraShotHelper", "videoEntity: " + videoEntity);
            }
            List<ImageEntity> imageEntities = new ArrayList<>(1);
            imageEntities.add(videoEntity);
            MediaManager.getInstance().addImages(imageEntities, false, true);
            if (LogUtil.DEBUG) {
                Log.e("CameraShotHelper", "saveVideo : EventDataChange");
            }
            EventBus.getDefault().post(DataChangedEvent.create(0));
            return true;
        } catch (Exception | Error e) {
            LogUtil.error("CameraShotHelper", e);
        }
        return false;
    }
}
