/*
 * Reads and writes files on the removable card. It uses plain java.io streams when a path is
 * directly writable or outside SdcardHelper.sdcardRoot, and Storage Access Framework documents
 * otherwise. findDocument maps a filesystem path onto the granted document tree by walking its
 * segments from the tree root, and every card open, copy and save goes through it. setTreeUri must
 * store a volume id before lookups reach the right tree, and a lookup creates whatever segments
 * are missing.
 */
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
    /**
     * Volume id stored by setTreeUri, including its trailing %3A; getTreeUri appends it to the
     * tree prefix.
     */
    private String treeUri;

    public DocumentStorage(Context context) {
        this.context = context;
    }

    // 复制文件
    private boolean copyFile(String fromPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Output is opened before input, and each side separately picks a document or a plain
            // stream. If either fails to open the method returns false, and finally closes
            // whatever was opened.
            out = openOutputPath(toPath);
            if (out == null) {
                return false;
            }
            in = openInput(fromPath);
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
            // A document stream is used only when the direct probe fails and the file is on the
            // card. findDocument creates a missing document as a file, and an unwritable document
            // leaves the result null. Every other path, including card paths that probe writable,
            // gets a FileOutputStream; a FileNotFoundException also yields null.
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
            // Same selection as openOutput but taking a path string, which is what copyFile
            // passes.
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
            // Prefix test of the canonical path against the card root, falling back to the
            // absolute path if canonicalization throws. An empty root means nothing is on the
            // card. With root /storage/card, /storage/card/DCIM/x.jpg is under it.
            return !TextUtils.isEmpty(SdcardHelper.sdcardRoot) && file.getCanonicalPath().startsWith(SdcardHelper.sdcardRoot);
        } catch (IOException e) {
            return !TextUtils.isEmpty(SdcardHelper.sdcardRoot) && file.getAbsolutePath().startsWith(SdcardHelper.sdcardRoot);
        }
    }

    public boolean canWrite(File file) {
        if (isUnderRoot(file)) {
            // Looks the path up as a directory, so missing segments are created before canWrite is
            // asked. Paths off the card give false.
            DocumentFile df = findDocument(file, true);
            if (df != null) {
                return df.canWrite();
            }
        }
        return false;
    }

    public boolean copy(File fromFile, File toFile, String oldPath, String newPath, boolean isdir) {
        if (isdir) {
            File sourceDir = new File(oldPath);
            // A directly writable source is listed with java.io; otherwise its children come from
            // the document tree. Either way files go through copyFile and subdirectories recurse
            // with both paths extended by the child name, stopping at the first failure.
            if (AbstractSdcard.isWritable(sourceDir)) {
                String[] names = sourceDir.list();
                File child;
                for (int i = 0; i < names.length; i++) {
                    child = new File(oldPath + File.separator + names[i]);

                    if (child.isFile()) {
                        if (!copyFile(oldPath + File.separator + names[i], newPath + File.separator + child.getName())) {
                            return false;
                        }
                    }
                    if (child.isDirectory()) {
                        if (!copy(fromFile, toFile, oldPath + File.separator + names[i], newPath + File.separator + names[i], true)) {
                            return false;
                        }
                    }

                }
            } else {
                DocumentFile df = findDocument(sourceDir, true);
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
        // Only API levels above KITKAT resolve through the tree; older ones wrap the raw file.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            DocumentFile documentFile;
            String relativePath = "";
            String canonicalPath;
            boolean isRoot = false;
            if (!TextUtils.isEmpty(SdcardHelper.sdcardRoot)) {
                try {
                    // Strips the root and the separator after it, so with root /storage/card the
                    // path /storage/card/DCIM/Camera/a.jpg becomes DCIM/Camera/a.jpg. A path equal
                    // to the root returns the tree root itself, as does any non-IO exception such
                    // as substring failing on a shorter path. An IOException returns null.
                    canonicalPath = file.getCanonicalPath();
                    if (!SdcardHelper.sdcardRoot.equals(canonicalPath)) {
                        relativePath = canonicalPath.substring(SdcardHelper.sdcardRoot.length() + 1);
                    } else {
                        isRoot = true;
                    }
                } catch (IOException e) {
                    return null;
                } catch (Exception e) {
                    isRoot = true;
                }

            } else {
                return null;
            }
            Uri treeUri = Uri.parse(this.getTreeUri());
            if (treeUri == null) {
                return null;
            }
            DocumentFile current = DocumentFile.fromTreeUri(context, treeUri);
            if (isRoot) {
                return current;
            }
            // Splitting on '/' gives DCIM, Camera and a.jpg. Intermediate segments are created as
            // directories, and the last becomes a directory or a file of MIME type image depending
            // on isDirectory.
            items = relativePath.split("/");
            // walk the relative path, creating missing directories and the final file
            for (int i = 0; i < items.length; i++) {
                documentFile = current.findFile(items[i]);
                if (documentFile == null) {
                    if (i < items.length - 1) {
                        documentFile = current.createDirectory(items[i]);
                    } else {
                        if (isDirectory) {
                            documentFile = current.createDirectory(items[i]);
                        } else {
                            documentFile = current.createFile("image", items[i]);
                        }
                    }
                }
                current = documentFile;
            }
            return current;
        }
        return DocumentFile.fromFile(file);
    }

    public InputStream openInput(String path) {
        InputStream fis = null;
        File file = null;
        try {
            file = new File(path);
            // Mirrors openOutput for reading. Because the lookup passes isDirectory false, a
            // missing card file is created empty before it is read.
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
        // The result is ignored. The call still creates the missing parent directories in the tree
        // before openOutput creates the file document.
        canWriteDir(parent);
        OutputStream fos = openOutput(file);
        if (fos == null) {
            return false;
        }
        if (null != exif) {
            try {
                // The exif writer writes into the open stream and finally closes it; without exif,
                // writeBitmap writes and closes it.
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
            return writeBitmap(fos, bmp);
        }
        return true;
    }

    public void setTreeUri(String uri) {
        if(uri != null && !"".equals(uri)) {
            // Null, empty and non-tree URIs leave the stored id unchanged.
            if (!uri.contains("content://com.android.externalstorage.documents/tree/")) {
                return;
            }
            // 53 is the length of the tree prefix, so the id runs from just after it through the
            // first %3A: .../tree/1234-5678%3A keeps 1234-5678%3A.
            treeUri = uri.substring(53, uri.indexOf("%3A") + 3);
        }
    }
}
