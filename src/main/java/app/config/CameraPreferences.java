/*
 * Stores the camera's user settings as typed key-value pairs through the PreferenceStore base,
 * exposed as a lazily created singleton. The first call to getInstance builds the store and runs a
 * one-time migration of older keys before publishing it, so every returned instance has already
 * been migrated. Each setter writes one key, and the matching getter reads the same key with a
 * fixed default. A few getters derive their result: one clamps the grid line type, and another
 * falls back to a default storage path.
 */
package app.config;

import android.content.SharedPreferences;
import android.hardware.Camera;

import com.lb.library.FileUtil;
import com.lb.library.StorageUtil;
import preference.PreferenceConfig;
import preference.PreferenceStore;

public class CameraPreferences extends PreferenceStore {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed and migrated object.
     */
    private static volatile CameraPreferences instance;

    private CameraPreferences() {
        super(new PreferenceConfig());
    }

    /**
     * Rewrites legacy keys into their newer forms and drops obsolete ones in a single editor. Does
     * nothing when getPreferences returns null.
     */
    private void migratePreferences() {
        SharedPreferences pref = getPreferences();
        if (null != pref) {
            SharedPreferences.Editor editor = pref.edit();
            boolean modify = false;
            // -100 marks an absent value. A stored 24 becomes time_format_2 = 2, and any other
            // stored value, for example 12, becomes 1.
            if (pref.getInt("time_format", -100) != -100) {
                editor.putInt("time_format_2", pref.getInt("time_format", -100) == 24 ? 2 : 1);
                editor.remove("time_format");
                modify = true;
            }
            // The old date pattern is mapped by its leading field: yy gives 1, dd gives 2 and MM
            // gives 3. A pattern starting any other way writes no new key but is still removed.
            if (null != pref.getString("date_format", null)) {
                if (pref.getString("date_format", null).startsWith("yy")) {
                    editor.putInt("date_format_2", 1);
                } else if (pref.getString("date_format", null).startsWith("dd")) {
                    editor.putInt("date_format_2", 2);
                } else if (pref.getString("date_format", null).startsWith("MM")) {
                    editor.putInt("date_format_2", 3);
                }
                editor.remove("date_format");
                modify = true;
            }
            // Obsolete keys are deleted without replacement, and each deletion marks the editor as
            // modified.
            if (pref.contains("screen_w_h")) {
                editor.remove("screen_w_h");
                modify = true;
            }
            if (pref.contains("location")) {
                editor.remove("location");
                modify = true;
            }
            if (pref.contains("location")) {
                editor.remove("location");
                modify = true;
            }
            if (pref.contains("location_watermark")) {
                editor.remove("location_watermark");
                modify = true;
            }
            // apply is called only when something changed, so a store that is already migrated
            // causes no write.
            if (modify) {
                editor.apply();
            }
        }
    }

    public static CameraPreferences getInstance() {
        if (instance == null) {
            synchronized (CameraPreferences.class) {
                if (instance == null) {
                    // Migration runs on the local object before it is assigned to instance, so no
                    // caller can obtain the store before its keys are rewritten.
                    CameraPreferences created = new CameraPreferences();
                    created.migratePreferences();
                    instance = created;
                }
            }
        }
        return instance;
    }

    public void setCameraFacing(int cameraFacing) {
        putInt("camera_facing", cameraFacing);
    }

    public int getCameraFacing() {
        // Defaults to the front camera when no facing has been saved.
        return getInt("camera_facing", Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void setCountDownTimeIndex(int countDownTimeIndex) {
        putInt("preference_count_down_time_index", countDownTimeIndex);
    }

    public int getCountDownTimeIndex() {
        return getInt("preference_count_down_time_index", 0);
    }

    public void setQuickOperatePhoto(boolean enable) {
        putBoolean("preference_enable_quick_operate_photo", enable);
    }

    public boolean isQuickOperatePhoto() {
        // Quick operate, capture sound, count-down sound, HD preview and front mirror default to
        // true; every other flag in this class defaults to false.
        return getBoolean("preference_enable_quick_operate_photo", true);
    }

    public void setExternalSdcardUri(String uri) {
        putString("externalSdcardUri", uri);
    }

    public String getExternalSdcardUri() {
        return getString("externalSdcardUri", "");
    }

    public void setCaptureSound(boolean enable) {
        putBoolean("preference_enable_capture_sound", enable);
    }

    public boolean isCaptureSound() {
        return getBoolean("preference_enable_capture_sound", true);
    }

    public void setVolumeKeyCapture(boolean enable) {
        putBoolean("preference_enable_capture_with_volume_keys", enable);
    }

    public boolean isVolumeKeyCapture() {
        return getBoolean("preference_enable_capture_with_volume_keys", false);
    }

    public void setCountDownSound(boolean enable) {
        putBoolean("preference_count_down_sound", enable);
    }

    public boolean isCountDownSound() {
        return getBoolean("preference_count_down_sound", true);
    }

    public void setDisableFocusBeep(boolean enable) {
        putBoolean("preference_disable_focus_beep", enable);
    }

    public boolean isDisableFocusBeep() {
        return getBoolean("preference_disable_focus_beep", false);
    }

    public void setHdPreviewEnabled(boolean enable) {
        putBoolean("preference_enable_hd_preview", enable);
    }

    public boolean isHdPreviewEnabled() {
        return getBoolean("preference_enable_hd_preview", true);
    }

    public void setEnterCameraEnabled(boolean enabled) {
        putBoolean("ENTER_CAMERA_KEY", enabled);
    }

    public boolean isEnterCameraEnabled() {
        return getBoolean("ENTER_CAMERA_KEY", false);
    }

    public void setFlashMode(int flashMode, boolean isFront) {
        // Front and back cameras keep separate flash modes under separate keys, and both default
        // to 0.
        putInt(isFront ? "prefrence_key_front_flash_mode" : "prefrence_key_flash_mode", flashMode);
    }

    public int getFlashMode(boolean isFront) {
        return getInt(isFront ? "prefrence_key_front_flash_mode" : "prefrence_key_flash_mode", 0);
    }

    public void setFloatingShutterButton(boolean enable) {
        putBoolean("floating_shutter_button_key", enable);
    }

    public boolean isFloatingShutterButton() {
        return getBoolean("floating_shutter_button_key", false);
    }

    public void setFrontCameraMirror(boolean enable) {
        putBoolean("front_camera_mirror", enable);
    }

    public boolean isFrontCameraMirror() {
        return getBoolean("front_camera_mirror", true);
    }

    public void setLineType(int lineType) {
        putInt("LINE_TYPE_KEY", lineType);
    }

    public int getLineType() {
        // Collapses any stored value to two states: 1 or more gives 1, and anything lower gives 0.
        // For example, 2 returns 1 and -1 returns 0.
        int value = getInt("LINE_TYPE_KEY", 0);
        return value >= 1 ? 1 : 0;
    }

    public String getMainBanner() {
        // Returns null when no banner has been stored.
        return getString("MAIN_BANNER", null);
    }

    public void setMainBanner(String banner) {
        putString("MAIN_BANNER", banner);
    }

    public void setPermissionRequestNeeded(boolean enable) {
        putBoolean("need_request_permission", enable);
    }

    public boolean isPermissionRequestNeeded() {
        return getBoolean("need_request_permission", false);
    }

    public void setPreviewRatio(int ratio) {
        putInt("preference_preview_ratio", ratio);
    }

    public int getPreviewRatio() {
        return getInt("preference_preview_ratio", 0);
    }

    public void setSaveInSdcard(boolean enabled) {
        putBoolean("save_in_sdcard", enabled);
    }

    public boolean isSaveInSdcard() {
        return getBoolean("save_in_sdcard", false);
    }

    public void setStoragePath(String storagePath) {
        putString("pref_storage_path", storagePath);
    }

    public String getStoragePath() {
        // While external storage is not mounted, the stored path is ignored and ROOT_PATH plus
        // "/DCIM/Camera" is returned.
        if (!StorageUtil.isSdcardMounted()) {
            return FileUtil.ROOT_PATH.concat("/DCIM/Camera");
        }
        // When storage is mounted and no path is stored, the same DCIM/Camera default is returned,
        // so both branches agree on the fallback.
        return getString("pref_storage_path", FileUtil.ROOT_PATH.concat("/DCIM/Camera"));
    }

    public void setTouchTakeShoot(boolean enable) {
        putBoolean("touch_take_shoot", enable);
    }

    public boolean isTouchTakeShoot() {
        return getBoolean("touch_take_shoot", false);
    }

    public void setUseEnglish(boolean enable) {
        putBoolean("key_is_use_english", enable);
    }

    public boolean isUseEnglish() {
        return getBoolean("key_is_use_english", false);
    }

    public void setVibrationFeedback(boolean vibrationFeedback) {
        putBoolean("pref_vibration_feedback_key", vibrationFeedback);
    }

    public boolean isVibrationFeedback() {
        return getBoolean("pref_vibration_feedback_key", false);
    }

    public void setVideoDuration(int videoDuration) {
        putInt("camera_video_duration", videoDuration);
    }

    public int getVideoDuration() {
        // Defaults to 15, and the video speed defaults to 2, when nothing has been saved.
        return getInt("camera_video_duration", 15);
    }

    public void setVideoSpeed(int videoSpeed) {
        putInt("camera_video_speed", videoSpeed);
    }

    public int getVideoSpeed() {
        return getInt("camera_video_speed", 2);
    }
}
