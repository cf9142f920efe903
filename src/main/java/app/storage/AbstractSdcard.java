/*
 * Shared storage helpers for the classes in this package. isWritable tests a path by actually
 * creating and deleting entries. The instance writers turn a Bitmap into full-quality JPEG bytes
 * and write them either to a path or to a stream the caller supplies. Subclasses decide which path
 * or stream to use, and failures come back as false rather than as exceptions.
 */
package app.storage;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.lasque.tusdkpulse.core.exif.ExifInterface;

public abstract class AbstractSdcard {
    /**
     * An existing file only needs canWrite. For a missing path the parent directories are created,
     * then a file is created and deleted. For anything under the card root, that result is
     * replaced by a probe of a hidden .temp-example entry in the directory, or in the parent for a
     * file: /storage/card/DCIM/a.jpg probes /storage/card/DCIM/.temp-example.
     */
    public static boolean isWritable(File file) {
        boolean writable = file.exists() && file.canWrite();
        if (!writable && !file.exists()) {
            try {
                if (!file.isDirectory()) {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    writable = file.createNewFile() && file.delete();
                } else {
                    writable = file.mkdirs() && file.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (DocumentStorage.isUnderRoot(file)) {
            try {
                String path = file.isDirectory() ? file.getAbsolutePath().concat(File.separator).concat(".temp-example")
                        : file.getParent().concat(File.separator).concat(".temp-example");
                File mfile = new File(path);
                if (!mfile.exists()) {
                    // If the probe cannot be created as a file it is tried as a directory. A probe
                    // entry that already exists counts as writable only if it can be deleted.
                    boolean create;
                    try {
                        create = mfile.createNewFile();
                    } catch (Exception e) {
                        create = mfile.mkdirs();
                    }
                    writable = create && mfile.delete();
                } else {
                    writable = mfile.delete();
                }
            } catch (Exception e) {
                writable = false;
            }
        }
        return writable;
    }

    protected boolean writeBytes(String path, byte[] data) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    protected boolean writeBitmap(OutputStream os, Bitmap bmp) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Always quality 100. The stream is closed here whether or not the write succeeds, so
            // the caller hands over ownership of it.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] buf = baos.toByteArray();
            os.write(buf);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    protected boolean saveBitmap(String path, Bitmap bmp, ExifInterface exif) {
        if (null != exif) {
            try {
                exif.writeExif(bmp, path, 100);
            } catch (Exception e) {
                Log.e("AbstractSDcard", "Failed to write data", e);
                return false;
            }
        } else {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] buf = baos.toByteArray();
            return writeBytes(path, buf);
        }
        return true;
    }
}
