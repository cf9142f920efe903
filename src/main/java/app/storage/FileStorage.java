package app.storage;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.lasque.tusdkpulse.core.exif.ExifInterface;

public class FileStorage extends AbstractSdcard {
    private void ensureParentDir(String path) {
        File mediaStorageDir = new File(path);
        if (!mediaStorageDir.getParentFile().exists()) {
            mediaStorageDir.getParentFile().mkdirs();
        }
    }

    /**
     * Exceptions raised inside the fallback are not caught here and reach the caller as
     * IOException.
     */
    public boolean moveFile(File fromFile, File toFile, String oldPath, String newPath, boolean isdir) throws IOException {
        try {
            // A plain rename is tried first; both a false result and an exception fall through to
            // the fallback below.
            if (!fromFile.renameTo(toFile)) {
                throw new Exception();
            }
            return true;
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= 26) {
                // Overwrites an existing destination. Success means the destination exists
                // afterwards.
                return Files.move(fromFile.toPath(), toFile.toPath(),
                        StandardCopyOption.REPLACE_EXISTING).toFile().exists();
            } else {
                // Below API 26 this is a byte copy that leaves the source in place; callers get a
                // copy, not a move.
                InputStream fosfrom = null;
                OutputStream fosto = null;
                boolean result;
                if (isdir) {
                    File a = new File(oldPath);
                    String[] file = a.list();
                    File temp = null;
                    new File(newPath).mkdirs();
                    for (int i = 0; i < file.length; i++) {
                        // Children are joined with or without an extra separator, depending on how
                        // oldPath ends.
                        if (oldPath.endsWith(File.separator)) {
                            temp = new File(oldPath + file[i]);
                        } else {
                            temp = new File(oldPath + File.separator + file[i]);
                        }

                        if (temp.isFile()) {
                            FileInputStream input = new FileInputStream(temp);
                            try {
                                FileOutputStream output = new FileOutputStream(newPath + "/" +
                                        (temp.getName()).toString());
                                try {
                                    byte[] b = new byte[1024];
                                    int len;
                                    while ((len = input.read(b)) != -1) {
                                        output.write(b, 0, len);
                                    }
                                    output.flush();
                                } finally {
                                    output.close();
                                }
                            } finally {
                                input.close();
                            }
                        }
                        if (temp.isDirectory()) {//如果是子文件夹
                            result = moveFile(fromFile, toFile, oldPath + File.separator + file[i],
                                    newPath + File.separator + file[i], true);
                            if (!result) {
                                return false;
                            }
                        }
                    }
                    return true;
                } else {
                    if (new File(oldPath).exists()) {
                        try {
                            fosfrom = new FileInputStream(oldPath);
                            File f = new File(newPath);
                            // Missing parent directories are created. An existing destination is
                            // truncated by the stream.
                            f.getParentFile().mkdirs();
                            f.createNewFile();
                            fosto = new FileOutputStream(f);
                            byte[] buf = new byte[1024];
                            int i;
                            while ((i = fosfrom.read(buf)) != -1) {
                                fosto.write(buf, 0, i);
                            }
                        } finally {
                            try {
                                if (fosfrom != null) {
                                    fosfrom.close();
                                }
                            } finally {
                                if (fosto != null) {
                                    fosto.close();
                                }
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean saveImage(String path, Bitmap bmp, ExifInterface exif) {
        ensureParentDir(path);
        return saveBitmap(path, bmp, exif);
    }
}
