/*
 * Keeps a downloaded sticker configuration XML up to date in two timed steps on a background
 * executor. The first step fetches a version record once the stored refresh interval has passed.
 * It saves the pending server version, the fetch time and any interval in CameraPreferences. The
 * second step downloads the XML only when that pending version is above both the current version
 * and the floor "2029". When the download succeeds, it promotes the pending version to current and
 * posts ConfigReloadEvent. Readers get the stored file through getLocalConfigPath.
 */
package com.prisario.camera.model.sticker;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.camera.utils.CameraPreferences;
import com.lb.library.AppContext;
import com.lb.library.DebugFlags;
import com.lb.library.concurrent.TaskExecutor;
import com.lb.library.http.HttpHelper;

import core.base.event.BusManager;

import java.io.File;
import java.util.HashMap;

public class StickerConfigLoader {
    /**
     * Both endpoints are chosen once in the static block from DebugFlags.testServer.
     */
    private static final String configXmlUrl;
    private static String configVersionUrl;

    static {
        if (DebugFlags.testServer) {
            configVersionUrl = "http://203.0.113.10:9090/files/camera_tutu/sticker/camera_sweet_version_v2.json";
            configXmlUrl = "http://203.0.113.10:9090/files/camera_tutu/sticker/camera_sweet_version_v2.xml";
        } else {
            configVersionUrl = "https://stickers.example/sticker/camera_sweet_version_v2.json";
            configXmlUrl = "https://stickers.example/sticker/camera_sweet_version_v2.xml";
        }
    }

    static void downloadConfigVersion() {
        fetchConfigVersion();
    }

    static void downloadConfigXml() {
        fetchConfigXml();
    }

    /**
     * Guards against overlapping runs: it is set under the class lock and cleared by the
     * background task once both steps finish.
     */
    private static volatile boolean loading = false;

    public static void checkLoadSticker() {
        if (DebugFlags.logEnabled) {
            Log.i("StickerLoader", "checkLoadSticker");
        }
        // The test and the set happen together under the lock, so two callers cannot both start a
        // run.
        synchronized (StickerConfigLoader.class) {
            if (loading) {
                return;
            }
            loading = true;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The version step must run first, because shouldLoadConfigXml reads the pending
                // server version that this step stores.
                boolean shouldLoadConfigVersion = StickerConfigLoader.shouldLoadConfigVersion();
                if (DebugFlags.logEnabled) {
                    Log.i("StickerDownloaderHelper", "shouldLoadStickerConfigVersion :" + shouldLoadConfigVersion);
                }
                if (shouldLoadConfigVersion) {
                    StickerConfigLoader.downloadConfigVersion();
                }

                boolean shouldLoadConfigXml = StickerConfigLoader.shouldLoadConfigXml();
                if (DebugFlags.logEnabled) {
                    Log.i("StickerDownloaderHelper", "shouldLoadStickerConfigXml :" + shouldLoadConfigXml);
                }
                if (shouldLoadConfigXml) {
                    StickerConfigLoader.downloadConfigXml();
                }
                loading = false;
            }
        });
    }

    private static void fetchConfigVersion() {
        // A null result or an empty version writes nothing, so config_time stays old and the next
        // check fetches again.
        ConfigVersionInfo versionInfo = HttpHelper.get(configVersionUrl, 15000, 15000, new StickerConfigParser());
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getServerVersion())) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("config_server_version", versionInfo.getServerVersion());
            values.put("config_time", System.currentTimeMillis());
            // A zero interval is not written, which keeps any previously stored interval in
            // effect.
            if (versionInfo.getIntervalHours() != 0) {
                values.put("config_interval", versionInfo.getIntervalHours());
            }
            CameraPreferences.getInstance().putValues(values);
            if (DebugFlags.logEnabled) {
                Log.i("StickerDownloaderHelper", "downloadStickerConfigVersion serverVersion:" + versionInfo.getServerVersion() + " intervalHours:" + versionInfo.getIntervalHours());
            }
        } else if (DebugFlags.logEnabled) {
            Log.e("StickerDownloaderHelper", "downloadStickerConfigVersion failed");
        }
    }

    private static void fetchConfigXml() {
        String configXmlFilePath = getConfigXmlFile().getPath();
        // "2029" is used when no pending version is stored; that value fails the floor test in
        // getLocalConfigPath.
        String serverVersion = CameraPreferences.getInstance().getString("config_server_version", "2029");
        // The result can be null, and null counts as a failed download in both checks below.
        Boolean downloaded = HttpHelper.execute(new ResumableDownloadTask(configXmlUrl, configXmlFilePath, serverVersion));
        if (DebugFlags.logEnabled) {
            StringBuilder append = new StringBuilder().append("downloadStickerConfigXml succeed:");
            boolean z = false;
            if (downloaded != null && downloaded) {
                z = true;
            }
            Log.i("StickerDownloaderHelper", append.append(z).toString());
        }
        if (downloaded != null && downloaded) {
            HashMap<String, Object> values = new HashMap<>();
            values.put("config_current_version", serverVersion);
            // Removing the pending version makes shouldLoadConfigXml return false until a newer
            // version is fetched.
            CameraPreferences.getInstance().putValuesAndRemove(values, "config_server_version");
            // Listeners are notified only after the preferences are updated, so getLocalConfigPath
            // already sees the new version.
            BusManager.getInstance().post(new ConfigReloadEvent(true));
        }
    }

    private static File getConfigXmlFile() {
        File file;
        Application application = AppContext.getInstance().getApplication();
        String cacheRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        File cacheDir = new File(cacheRoot + "/Android/data/" + application.getPackageName() + "/cache/");
        // An existing or newly created directory under the external storage root is used.
        // Otherwise the code tries the app's external cache directory and keeps the first path if
        // that is null or throws.
        if (cacheDir.exists() || cacheDir.mkdirs()) {
            file = cacheDir;
        } else {
            // Fall back to the app's external cache directory when available
            file = cacheDir;
            try {
                File externalCacheDir = application.getExternalCacheDir();
                if (externalCacheDir != null) {
                    file = externalCacheDir;
                }
            } catch (Exception e) {
                DebugFlags.logError("GiftUtils", e);
            }
        }
        // The download and getLocalConfigPath share this one path.
        return new File(file, "camera_sweet_version_v2.xml");
    }

    public static String getLocalConfigPath() {
        String currentVersion = CameraPreferences.getInstance().getString("config_current_version", null);
        // The comparison is by characters, so "2030" passes, "2029" itself does not, and "3" also
        // passes because '3' sorts after '2'.
        if (currentVersion != null && currentVersion.compareTo("2029") > 0) {
            File file = getConfigXmlFile();
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    private static boolean shouldLoadConfigVersion() {
        long lastTime = CameraPreferences.getInstance().getLong("config_time", 0);
        int configHours = CameraPreferences.getInstance().getInt("config_interval", 0);
        // Defaults to once a day when the server sent no interval
        long selfInterval = configHours == 0 ? 1440 * 60 * 1000 : configHours * 60L * 60 * 1000;
        return System.currentTimeMillis() - lastTime > selfInterval;
    }

    private static boolean shouldLoadConfigXml() {
        String serverVersion = CameraPreferences.getInstance().getString("config_server_version", null);
        if (serverVersion == null) {
            // With no pending server version there is nothing newer to download.
            return false;
        }
        String currentVersion = CameraPreferences.getInstance().getString("config_current_version", null);
        if (currentVersion == null) {
            // On a first download there is no current version, so only the floor applies.
            return serverVersion.compareTo("2029") > 0;
        }
        // For example, a server version "2031" against a current version "2030" passes both tests
        // and triggers the download.
        return serverVersion.compareTo(currentVersion) > 0 && serverVersion.compareTo("2029") > 0;
    }
}
