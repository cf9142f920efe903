package app.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import androidx.documentfile.provider.DocumentFile;
import org.lasque.tusdkpulse.core.exif.ExifInterface;

public class DocumentStorage extends AbstractSdcard {
    private Context context;
    private String treeUri;

    public DocumentStorage(Context c) {
        this.context = c;
    }

    // 复制文件
    private boolean copyFile(String oldPath$Name, String newPath$Name) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The output is opened before the input, so the destination is opened even when the
            // source cannot be read. Both streams are closed whichever one failed.
            out = openOutputPath(newPath$Name);
            if (out == null) {
                return false;
            }
            in = openInput(oldPath$Name);
            if (in == null) {
                return false;
            }
            byte buf[] = new byte[1024];
            for (int len; (len = (in.read(buf))) != -1; ) {
                out.write(buf, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private OutputStream openOutput(File file) {
        OutputStream fos = null;
        try {
            // The document tree is used only when the file is under the sdcard root and the direct
            // probe fails; every other path gets a plain FileOutputStream. Returns null when
            // neither can be opened.
            if (!AbstractSdcard.isWritable(file) && isUnderRoot(file)) {
                DocumentFile df = findDocument(file, false);
                if(df != null) {
                    if (df.canWrite()) {
                        fos = context.getContentResolver().openOutputStream(df.getUri());
                    }
                }
            } else {
                fos = new FileOutputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fos;
    }

    private OutputStream openOutputPath(String path) {
        OutputStream fos = null;
        File file = null;
        try {
            file = new File(path);
            if (!AbstractSdcard.isWritable(file) && isUnderRoot(file)) {
                DocumentFile df = findDocument(file, false);
                if(df != null) {
                    if (df.canWrite()) {
                        fos = context.getContentResolver().openOutputStream(df.getUri());
                    }
                }
            } else {
                fos = new FileOutputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fos;
    }

    public static boolean isUnderRoot(File file) {
        try {
            // Nothing counts as under the root until init has set sdcardRoot. The canonical path
            // is preferred, and the absolute path is used when resolving fails.
            return !TextUtils.isEmpty(SdcardHelper.sdcardRoot) && file.getCanonicalPath().startsWith(SdcardHelper.sdcardRoot);
        } catch (IOException e) {
            return !TextUtils.isEmpty(SdcardHelper.sdcardRoot) && file.getAbsolutePath().startsWith(SdcardHelper.sdcardRoot);
        }
    }

    public boolean canWrite(File file) {
        // Gives false for any path outside the sdcard root, even one that is directly writable.
        if (isUnderRoot(file)) {
            DocumentFile df = findDocument(file, true);
            if (df != null) {
                return df.canWrite();
            }
        }
        return false;
    }

    /**
     * fromFile and toFile are only passed down to recursive calls; the copy itself follows the
     * path strings.
     */
    public boolean copy(File fromFile, File toFile, String oldPath, String newPath, boolean isdir) {
        if (isdir) {
            File a = new File(oldPath);
            // A directly writable source is listed with File.list. Otherwise its children are
            // listed through the document tree.
            if (AbstractSdcard.isWritable(a)) {
                String[] file = a.list();
                File temp;
                for (int i = 0; i < file.length; i++) {
                    temp = new File(oldPath + File.separator + file[i]);

                    if (temp.isFile()) {
                        if (!copyFile(oldPath + File.separator + file[i], newPath + File.separator + temp.getName())) {
                            return false;
                        }
                    }
                    if (temp.isDirectory()) {
                        if (!copy(fromFile, toFile, oldPath + File.separator + file[i], newPath + File.separator + file[i], true)) {
                            return false;
                        }
                    }

                }
            } else {
                File d = new File(oldPath);
                DocumentFile df = findDocument(d, true);
                if (df == null) {
                    return false;
                }
                DocumentFile[] dfs = df.listFiles();
                for (int i = 0; i < dfs.length; i++) {
                    if (dfs[i].isFile()) {
                        if (!copyFile(oldPath + File.separator + dfs[i].getName(),
                                newPath + File.separator + dfs[i].getName())) {
                            return false;
                        }
                    }
                    if (dfs[i].isDirectory()) {
                        if (!copy(fromFile, toFile, oldPath + File.separator + dfs[i].getName(),
                                newPath + File.separator + dfs[i].getName(), true)) {
                            return false;
                        }
                    }
                }
                return true;
            }
        } else {
            return copyFile(oldPath, newPath);
        }
        return true;
    }

    public DocumentFile findDocument(File file, boolean isDirectory) {
        String[] items;
        if (Build.VERSION.SDK_INT > 19) {
            DocumentFile documentFile;
            String fileStorage = "";
            String canonicalPath;
            boolean bool = false;
            if (!TextUtils.isEmpty(SdcardHelper.sdcardRoot)) {
                try {
                    canonicalPath = file.getCanonicalPath();
                    if (!SdcardHelper.sdcardRoot.equals(canonicalPath)) {
                        // Relative path below the root, without the joining separator. With root
                        // "/storage/1234-ABCD", "/storage/1234-ABCD/DCIM/Camera/a.jpg" gives
                        // "DCIM/Camera/a.jpg".
                        fileStorage = canonicalPath.substring(SdcardHelper.sdcardRoot.length() + 1);
                    } else {
                        // The root itself, or a path whose slicing fails, resolves to the tree
                        // document with no walk.
                        bool = true;
                    }
                } catch (IOException e) {
                    return null;
                } catch (Exception e) {
                    bool = true;
                }

            } else {
                return null;
            }
            Uri treeUri = Uri.parse(this.getTreeUri());
            if (treeUri == null) {
                return null;
            }
            DocumentFile N = DocumentFile.fromTreeUri(context, treeUri);
            if (bool) {
                return N;
            }
            items = fileStorage.split("/");
            // walk the relative path, creating missing directories and the final file
            for (int i = 0; i < items.length; i++) {
                documentFile = N.findFile(items[i]);
                if (documentFile == null) {
                    // Every segment except the last takes the directory branch; only the final one
                    // depends on isDirectory.
                    if (i < items.length - 1) {
                        documentFile = N.createDirectory(items[i]);
                    } else {
                        if (isDirectory) {
                            documentFile = N.createDirectory(items[i]);
                        } else {
                            documentFile = N.createFile("image", items[i]);
                        }
                    }
                }
                N = documentFile;
            }
            return N;
        }
        return DocumentFile.fromFile(file);
    }

    public InputStream openInput(String path) {
        InputStream fis = null;
        File file = null;
        try {
            file = new File(path);
            if (!AbstractSdcard.isWritable(file) && isUnderRoot(file)) {
                DocumentFile df = findDocument(file, false);
                if(df != null) {
                    if (df.canRead()) {
                        fis = context.getContentResolver().openInputStream(df.getUri());
                    }
                }
            } else {
                fis = new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }

    public String getTreeUri() {
        return "content://com.android.externalstorage.documents/tree/" + treeUri;
    }

    //创建文件夹
    public boolean canWriteDir(File dir) {
        boolean ret = false;
        if (isUnderRoot(dir)) {
            DocumentFile df = findDocument(dir, true);
            if (df != null && df.canWrite()) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean saveImage(String path, Bitmap bmp, ExifInterface exif) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result is ignored. The call runs findDocument on the parent as a directory before
        // the file is opened.
        canWriteDir(parent);
        OutputStream fos = openOutput(file);
        if (fos == null) {
            return false;
        }
        if (null != exif) {
            try {
                exif.writeExif(bmp, fos, 100);
            } catch (Exception e) {
                Log.e("AbstractSDcard", "Failed to write data", e);
                return false;
            }finally {
              try {
                  fos.close();
              }catch (IOException e){
                  e.printStackTrace();
              }
            }
        }else {
            // writeBitmap closes fos itself; the exif branch closes it in finally.
            return writeBitmap(fos, bmp);
        }
        return true;
    }

    public void setTreeUri(String tr) {
        if(tr != null && !"".equals(tr)) {
            if (!tr.contains("content://com.android.externalstorage.documents/tree/")) {
                return;
            }
            // Keeps the text after the 53-character tree prefix, up to and including the first
            // "%3A". For example, ".../tree/1234-ABCD%3ADCIM" keeps "1234-ABCD%3A", which
            // getTreeUri turns back into the volume's tree URI.
            treeUri = tr.substring(53, tr.indexOf("%3A") + 3);
        }
    }
}
