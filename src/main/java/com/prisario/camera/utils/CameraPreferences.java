/*
 * Process-wide settings store for the camera, layered over a default preference source. The single
 * instance is built lazily; before it is published, keys from an older layout are converted or
 * removed. Each getter reads a key with a fixed default and each setter writes the same key, so a
 * value reads back through the matching getter. The storage path getter ignores the saved value
 * when scoped storage is in effect.
 */
package com.prisario.camera.utils;

import android.content.SharedPreferences;

import com.prisario.photoeditor.utils.PathConstants;
import com.lb.library.StorageUtils;
import com.lb.library.prefs.BasePreferences;
import com.lb.library.prefs.DefaultPreferenceSource;

public class CameraPreferences extends BasePreferences {
    /**
     * Volatile so that a thread that sees a non-null instance also sees the fields set up by its
     * migration.
     */
    private static volatile CameraPreferences instance;
    private final String lineTypeKey = "LINE_TYPE_KEY";

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from both building one.
     */
    public static CameraPreferences getInstance() {
        if (instance == null) {
            synchronized (CameraPreferences.class) {
                if (instance == null) {
                    CameraPreferences created = new CameraPreferences();
                    // Migration runs on a local before it is assigned, so no caller can get an
                    // instance whose keys have not yet been converted.
                    created.migrateLegacyKeys();
                    instance = created;
                }
            }
        }
        return instance;
    }

    private CameraPreferences() {
        super(new DefaultPreferenceSource());
    }

    // Moves values stored under old keys to their current keys and drops obsolete ones
    private void migrateLegacyKeys() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            boolean dataChanged = false;
            SharedPreferences.Editor editor = preferences.edit();

            // -100 is a sentinel for "old key absent". A stored 24 becomes 2 under the new key;
            // any other value, such as 12, becomes 1.
            int time = preferences.getInt("time_format", -100);
            if (time != -100) {
                editor.putInt("time_format_2", time == 24 ? 2 : 1);
                editor.remove("time_format");
                dataChanged = true;
            }
            // The old pattern is mapped by its prefix: "yyyy-MM-dd" gives 1, "dd/MM/yyyy" gives 2,
            // "MM/dd/yyyy" gives 3. Another prefix writes no new value, but the old key is still
            // removed.
            String date = preferences.getString("date_format", null);
            if (date != null) {
                if (date.startsWith("yy")) {
                    editor.putInt("date_format_2", 1);
                } else if (date.startsWith("dd")) {
                    editor.putInt("date_format_2", 2);
                } else if (date.startsWith("MM")) {
                    editor.putInt("date_format_2", 3);
                }
                editor.remove("date_format");
                dataChanged = true;
            }
            if (preferences.contains("screen_w_h")) {
                editor.remove("screen_w_h");
                dataChanged = true;
            }
            if (preferences.contains("location")) {
                editor.remove("location");
                dataChanged = true;
            }
            if (preferences.contains("location")) {
                editor.remove("location");
                dataChanged = true;
            }
            if (preferences.contains("location_watermark")) {
                editor.remove("location_watermark");
                dataChanged = true;
            }

            // Nothing is written when no legacy key was found, so later launches do no extra disk
            // work.
            if (dataChanged) {
                editor.apply();
            }
        }
    }

    public boolean isHdPreviewEnabled() {
        return getBoolean("preference_enable_hd_preview", true);
    }

    public boolean isEnteredCamera() {
        return getBoolean("ENTER_CAMERA_KEY", false);
    }

    /**
     * Front and back cameras keep separate flash modes under two keys; both default to 0.
     */
    public int getFlashMode(boolean front) {
        return getInt(front ? "prefrence_key_front_flash_mode" : "prefrence_key_flash_mode", 0);
    }

    public boolean isFloatingShutterButton() {
        return getBoolean("floating_shutter_button_key", false);
    }

    public boolean isFrontCameraMirror() {
        return getBoolean("front_camera_mirror", true);
    }

    /**
     * Any stored value of 1 or more reads as 1 and anything lower reads as 0, so a saved 3 yields
     * 1 and -2 yields 0.
     */
    public int getGridLineType() {
        return getInt(lineTypeKey, 0) >= 1 ? 1 : 0;
    }

    public boolean needRequestPermission() {
        return getBoolean("need_request_permission", false);
    }

    public int getPreviewRatio() {
        return getInt("preference_preview_ratio", 0);
    }

    public boolean isSaveInSdcard() {
        return getBoolean("save_in_sdcard", false);
    }

    /**
     * Under scoped storage the saved path is ignored and the DCIM/Camera folder under the storage
     * root is always returned.
     */
    public String getStoragePath() {
        if (StorageUtils.isScopedStorage()) {
            return PathConstants.PATH_SDCARD_ROOT.concat("/DCIM/Camera");
        }
        // With no saved path the same DCIM/Camera default is used, so both branches agree until
        // setStoragePath is called.
        return getString("pref_storage_path", PathConstants.PATH_SDCARD_ROOT.concat("/DCIM/Camera"));
    }

    public boolean isTouchTakeShoot() {
        return getBoolean("touch_take_shoot", false);
    }

    public boolean isVibrationFeedback() {
        return getBoolean("pref_vibration_feedback_key", false);
    }

    /**
     * Default of 15 applies when no duration has been saved; setVideoDuration writes to this same
     * key.
     */
    public int getVideoDuration() {
        return getInt("camera_video_duration", 15);
    }

    public int getVideoSpeed() {
        return getInt("camera_video_speed", 2);
    }

    public boolean isUseEnglish() {
        return getBoolean("key_is_use_english", false);
    }

    public void setCameraFacing(int facing) {
        putInt("camera_facing", facing);
    }

    public void setCountDownTimeIndex(int index) {
        putInt("preference_count_down_time_index", index);
    }

    public void setQuickOperatePhoto(boolean enable) {
        putBoolean("preference_enable_quick_operate_photo", enable);
    }

    public void setExternalSdcardUri(String uri) {
        putString("externalSdcardUri", uri);
    }

    public void setCaptureSound(boolean enable) {
        putBoolean("preference_enable_capture_sound", enable);
    }

    public void setCaptureWithVolumeKeys(boolean enable) {
        putBoolean("preference_enable_capture_with_volume_keys", enable);
    }

    public void setCountDownSound(boolean enable) {
        putBoolean("preference_count_down_sound", enable);
    }

    public void setFocusBeepDisabled(boolean disable) {
        putBoolean("preference_disable_focus_beep", disable);
    }

    public void setHdPreview(boolean enable) {
        putBoolean("preference_enable_hd_preview", enable);
    }

    public void setEnterCamera(boolean enterCamera) {
        putBoolean("ENTER_CAMERA_KEY", enterCamera);
    }

    public void setFlashMode(int mode, boolean front) {
        putInt(front ? "prefrence_key_front_flash_mode" : "prefrence_key_flash_mode", mode);
    }

    public void setFloatingShutterButton(boolean enable) {
        putBoolean("floating_shutter_button_key", enable);
    }

    public void setFrontCameraMirror(boolean enable) {
        putBoolean("front_camera_mirror", enable);
    }

    public void setGridLineType(int index) {
        putInt(lineTypeKey, index);
    }

    public void setRequestPermission(boolean request) {
        putBoolean("need_request_permission", request);
    }

    public void setPreviewRatio(int index) {
        putInt("preference_preview_ratio", index);
    }

    public void setSaveInSdcard(boolean save) {
        putBoolean("save_in_sdcard", save);
    }

    public void setStoragePath(String path) {
        putString("pref_storage_path", path);
    }

    public void setTouchTakeShoot(boolean flag) {
        putBoolean("touch_take_shoot", flag);
    }

    public void setUseEnglish(boolean enable) {
        putBoolean("key_is_use_english", enable);
    }

    public void setVibrationFeedback(boolean enable) {
        putBoolean("pref_vibration_feedback_key", enable);
    }

    public void setVideoDuration(int index) {
        putInt("camera_video_duration", index);
    }

    public void setVideoSpeed(int index) {
        putInt("camera_video_speed", index);
    }

    /**
     * Defaults to 1 when no facing has been saved through setCameraFacing.
     */
    public int getCameraFacing() {
        return getInt("camera_facing", 1);
    }

    public int getCountDownTimeIndex() {
        return getInt("preference_count_down_time_index", 0);
    }

    public boolean isQuickOperatePhoto() {
        return getBoolean("preference_enable_quick_operate_photo", true);
    }

    public String getExternalSdcardUri() {
        // An empty string, not null, is returned when no URI has been saved.
        return getString("externalSdcardUri", "");
    }

    public boolean isCaptureSound() {
        return getBoolean("preference_enable_capture_sound", true);
    }

    public boolean isCaptureWithVolumeKeys() {
        return getBoolean("preference_enable_capture_with_volume_keys", false);
    }

    public boolean isCountDownSound() {
        return getBoolean("preference_count_down_sound", true);
    }

    public boolean isFocusBeepDisabled() {
        return getBoolean("preference_disable_focus_beep", false);
    }
}
