package camera;

import android.graphics.Bitmap;

import com.prisario.camera.model.CameraUtils;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import org.lasque.tusdkpulse.core.exif.ExifInterface;

/**
 * One capture result: a photo (bitmap, EXIF, location) or a recorded video (its entity). A reusable
 * instance also carries the progress of a burst: sequence id (burst start time), index and total.
 */
public class CameraSaveData {
    private boolean photo;
    private int width;
    private int height;
    private ExifInterface exif;
    private Bitmap bitmap;
    private double latitude;
    private double longitude;
    private String address;
    private ImageEntity videoEntity;
    private boolean reusable;
    private long sequenceId;
    private int index;
    private int total;
    private boolean cancelled;

    /** Starts a new burst: index 0, sequence = now, total from the settings, not cancelled. */
    public void clear() {
        index = 0;
        sequenceId = System.currentTimeMillis();
        total = CameraUtils.getContinuousShootingCount();
        cancelled = false;
    }

    public CameraSaveData setPhoto(boolean photo) {
        this.photo = photo;
        return this;
    }

    public CameraSaveData setImage(boolean photo) {
        return setPhoto(photo);
    }

    public boolean isPhoto() {
        return photo;
    }

    public CameraSaveData setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public CameraSaveData setHeight(int height) {
        this.height = height;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public CameraSaveData setExif(ExifInterface exif) {
        this.exif = exif;
        return this;
    }

    public ExifInterface getExif() {
        return exif;
    }

    public CameraSaveData setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public CameraSaveData setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public CameraSaveData setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public CameraSaveData setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public CameraSaveData setEntity(ImageEntity entity) {
        this.videoEntity = entity;
        return this;
    }

    public ImageEntity getVideoEntity() {
        return videoEntity;
    }

    /** The recorded video file; photos are kept as a bitmap until saved, so they have none. */
    public File getFile() {
        return videoEntity == null || videoEntity.getPath() == null ? null : new File(videoEntity.getPath());
    }

    public CameraSaveData setReusable(boolean reusable) {
        this.reusable = reusable;
        return this;
    }

    public boolean isContinuousShot() {
        return reusable;
    }

    public boolean isMultiShoot() {
        return reusable;
    }

    public CameraSaveData setSequenceId(long sequenceId) {
        this.sequenceId = sequenceId;
        return this;
    }

    public long getSequenceId() {
        return sequenceId;
    }

    public long getShotTime() {
        return sequenceId;
    }

    public CameraSaveData setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public int getShotIndex() {
        return index;
    }

    /** Shots taken so far in the burst. */
    public int getCurrentCount() {
        return index;
    }

    public CameraSaveData setTotal(int total) {
        this.total = total;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalCount() {
        return total;
    }

    /** Milliseconds between burst shots, from the settings. */
    public int getInterval() {
        return CameraUtils.getContinuousShootingTime();
    }

    public CameraSaveData setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        return this;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The burst was stopped before its count; one that reaches its count ends in its own overlay. */
    public boolean isCompleted() {
        return cancelled;
    }
}
