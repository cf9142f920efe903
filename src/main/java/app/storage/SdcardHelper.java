/*
 * Static entry point for card storage. init records the context, builds one DocumentStorage and
 * one FileStorage, and picks sdcardRoot from the mounted volumes, so it must run before any other
 * call here. Each operation then sends a path to FileStorage when java.io can write it or it lies
 * off the card, and to DocumentStorage otherwise. handleTreeUri accepts a tree grant for a whole
 * non-primary volume and stores it.
 */
package app.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.UriPermission;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.lb.library.DeviceUtil;
import app.config.CameraPreferences;
import org.lasque.tusdkpulse.core.exif.ExifInterface;

public class SdcardHelper extends AbstractSdcard {

    /**
     * Path of the removable card. It stays empty when fewer than two volumes are mounted, which
     * makes isUnderRoot false for every path.
     */
    public static String sdcardRoot = "";
    private static DocumentStorage documentStorage;
    private static FileStorage fileStorage;
    private static Context context;

    public static boolean isSdcardWritable() {
        File file = new File(sdcardRoot);
        boolean res = AbstractSdcard.isWritable(file);
        // Falls back to the document tree when the direct probe of the root fails.
        if (!res) {
            res = documentStorage.canWrite(file);
        }
        return res;
    }

    //系统内部，SD卡到SD卡之间的移动操作
    public static boolean copyPath(String oldPath, String newPath, boolean isdir) {
        // Drops one trailing separator, so both routes see /storage/card/A for /storage/card/A/.
        String oldPathStr = oldPath.endsWith(File.separator) ? oldPath.substring(0, oldPath.length() - 1) : oldPath;
        String newPathStr = newPath.endsWith(File.separator) ? newPath.substring(0, newPath.length() - 1) : newPath;
        File oldFile = new File(oldPathStr);
        File newFile = new File(newPathStr);
        // java.io is used only when each side is either directly writable or off the card. An
        // exception from moveFile ends in false.
        if ((AbstractSdcard.isWritable(oldFile) || !DocumentStorage.isUnderRoot(oldFile))
                && (AbstractSdcard.isWritable(newFile) || !DocumentStorage.isUnderRoot(newFile))) {
            try {
                return fileStorage.moveFile(oldFile, newFile, oldPathStr, newPathStr, isdir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return documentStorage.copy(oldFile, newFile, oldPathStr, newPathStr, isdir);
        }
        return false;
    }

    public static String getCameraPath() {
        boolean useSdcard = CameraPreferences.getInstance().isSaveInSdcard();
        if (useSdcard && !DeviceUtil.isPermissionCheckSkipped()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
                // Saving to the sdcard is turned off when the card needs a tree grant (see
                // SettingActivity) but no persisted URI permission remains.
                if (CameraPreferences.getInstance().isPermissionRequestNeeded() && permissions.isEmpty()) {
                    useSdcard = false;
                }
            }
        }
        if (useSdcard) {
            // Without a detected card root, the configured storage path is used even when the card
            // is chosen.
            if (!TextUtils.isEmpty(sdcardRoot)) {
                return sdcardRoot.concat("/DCIM/Camera");
            } else {
                return CameraPreferences.getInstance().getStoragePath();
            }
        } else {
            return CameraPreferences.getInstance().getStoragePath();
        }
    }

    public static List<String> getStorageVolumes() {
        List<String> list = new ArrayList<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // Hidden StorageManager and StorageVolume methods are called by reflection. Mounted
            // non-removable volumes are inserted at index 0 and removable ones are appended, so
            // one internal volume plus one card gives [internal, card].
            Method method = manager.getClass().getMethod("getVolumeList");
            StorageVolume[] paths = (StorageVolume[]) method.invoke(manager);
            if (paths != null) {
                Method getStatePath = manager.getClass().getMethod("getVolumeState", new Class[]{String.class});
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getPath = storageVolumeClazz.getMethod("getPath");
                getPath.setAccessible(true);
                Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                isRemovable.setAccessible(true);
                for (StorageVolume sv : paths) {
                    String path = (String) getPath.invoke(sv);
                    String state = (String) getStatePath.invoke(manager, path);
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        boolean removable = (Boolean) isRemovable.invoke(sv);
                        if (removable) {
                            list.add(path);
                        } else {
                            list.add(0, path);
                        }
                    }
                }
            }
            return list;
        } catch (Exception e) {
            // the hidden volume API failed; fall back to the public one where available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Same ordering rule using the public API, skipping volumes whose path cannot be
                // found. Below API 24 the method returns null.
                List<StorageVolume> storageVolumes = manager.getStorageVolumes();
                for (StorageVolume storageVolume : storageVolumes) {
                    if (Environment.MEDIA_MOUNTED.equals(storageVolume.getState())) {
                        boolean isRemovable = storageVolume.isRemovable();
                        String path = volumePath(storageVolume);
                        if (path == null) {
                            continue;
                        }
                        if (isRemovable) {
                            list.add(path);
                        } else {
                            list.add(0, path);
                        }
                    }
                }
                return list;
            }
            return null;
        }
    }

    private static String volumePath(StorageVolume volume) {
        // API 30 and later expose the directory directly. Earlier levels read the path
        // reflectively, and any failure gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File dir = volume.getDirectory();
            return dir == null ? null : dir.getAbsolutePath();
        }
        try {
            return (String) StorageVolume.class.getMethod("getPath").invoke(volume);
        } catch (Exception e) {
            return null;
        }
    }

    public static void init(Context c) {
        context = c;
        documentStorage = new DocumentStorage(context);
        fileStorage = new FileStorage();
        List<String> volumes = getStorageVolumes();
        // Index 1 is the first removable volume when exactly one non-removable volume is mounted.
        if(volumes.size() > 1) {
            sdcardRoot = volumes.get(1);
        }
        // Restores a previously granted tree so that document lookups work right after start-up.
        documentStorage.setTreeUri(CameraPreferences.getInstance().getExternalSdcardUri());
    }

    @SuppressLint("NewApi")
    public static boolean saveImage(String path, Bitmap bitmap, ExifInterface exif) {
        File file = new File(path);
        boolean res = AbstractSdcard.isWritable(file);
        // Card paths that fail the direct probe go through the document tree; everything else is
        // written with java.io.
        if (!res && DocumentStorage.isUnderRoot(file)) {
            return documentStorage.saveImage(path, bitmap, exif);
        } else {
            return fileStorage.saveImage(path, bitmap, exif);
        }
    }

    public static boolean handleTreeUri(Uri uri) {
        boolean used = false;
        if (uri != null) {
            String uriString = uri.toString();
            if (uriString.startsWith("content://com.android.externalstorage.documents")) {
                // Decodes %2F into '/' and splits on the encoded colon. .../tree/1234-5678%3A
                // gives a single part and is accepted. .../tree/primary%3A is rejected because it
                // ends in primary, and .../tree/1234-5678%3ADCIM is rejected because it gives two
                // parts.
                String decodeUri = uri.toString().replace("%2F", "/");
                String[] parts = decodeUri.split("%3A");
                used = !parts[0].endsWith("primary") && parts.length == 1;
                if (used) {
                    // Kept in preferences for init, and passed straight to DocumentStorage for the
                    // current session.
                    CameraPreferences.getInstance().setExternalSdcardUri(uri.toString());
                    documentStorage.setTreeUri(uriString);
                }
            }
        }
        return used;
    }
}
