/*
 * Writes images and moves files on paths java.io can write directly. moveFile tries a rename
 * first, then Files.move on API 26 and later. Older devices fall back to copying byte by byte,
 * recursing through directories. saveImage creates the parent directory and then defers to
 * saveBitmap.
 */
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
        File file = new File(path);
        // Creates every missing ancestor so the later FileOutputStream can open the target.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    public boolean moveFile(File fromFile, File toFile, String oldPath, String newPath, boolean isdir) throws IOException {
        try {
            // A failed rename is turned into an exception so that all fallbacks live in the catch
            // block.
            if (!fromFile.renameTo(toFile)) {
                throw new Exception();
            }
            return true;
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Replaces an existing target, and success means the target exists afterwards. An
                // IOException from the move propagates to the caller.
                return Files.move(fromFile.toPath(), toFile.toPath(),
                        StandardCopyOption.REPLACE_EXISTING).toFile().exists();
            } else {
                boolean result;
                if (isdir) {
                    File sourceDir = new File(oldPath);
                    String[] names = sourceDir.list();
                    File child = null;
                    // The target directory is created up front. A source path that already ends in
                    // a separator does not get a second one when child paths are built.
                    new File(newPath).mkdirs();
                    for (int i = 0; i < names.length; i++) {
                        if (oldPath.endsWith(File.separator)) {
                            child = new File(oldPath + names[i]);
                        } else {
                            child = new File(oldPath + File.separator + names[i]);
                        }

                        if (child.isFile()) {
                            // Files are copied in 1 KB chunks, with both streams closed by
                            // try-with-resources. Subdirectories recurse with both paths extended
                            // and abort on the first false.
                            try (FileInputStream input = new FileInputStream(child);
                                 FileOutputStream output = new FileOutputStream(newPath + "/" + child.getName())) {
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = input.read(buffer)) != -1) {
                                    output.write(buffer, 0, len);
                                }
                                output.flush();
                            }
                        }
                        if (child.isDirectory()) {//如果是子文件夹
                            result = moveFile(fromFile, toFile, oldPath + File.separator + names[i],
                                    newPath + File.separator + names[i], true);
                            if (!result) {
                                return false;
                            }
                        }
                    }
                    return true;
                } else {
                    // A missing source falls through to return false. Otherwise the target's
                    // parent directories and file are created before the bytes are copied.
                    if (new File(oldPath).exists()) {
                        try (InputStream in = new FileInputStream(oldPath)) {
                            File f = new File(newPath);
                            f.getParentFile().mkdirs();
                            f.createNewFile();
                            try (OutputStream out = new FileOutputStream(f)) {
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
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
