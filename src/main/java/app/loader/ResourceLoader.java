package app.loader;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import download.Downloader;

/**
 * One resource in three places: the local copy (getLocalPath), else the copy bundled in the
 * assets (getAssetPath); a newer one is fetched from getRemoteUrl and replaces the local copy.
 */
public abstract class ResourceLoader<T> {
    private static final String TAG = "ResourceLoader";

    protected abstract String getAssetPath();

    protected abstract String getRemoteUrl();

    protected abstract String getLocalPath();

    protected abstract T parse(InputStream inputStream) throws Exception;

    /**
     * The local copy when it parses, else the bundled asset; null when neither can be read.
     */
    public T load(Context context) {
        File local = new File(getLocalPath());
        if (local.isFile()) {
            T data = parse(local);
            if (data != null) {
                return data;
            }
        }
        try (InputStream in = context.getAssets().open(getAssetPath())) {
            return parse(in);
        } catch (Exception e) {
            Log.w(TAG, "asset " + getAssetPath() + ": " + e);
            return null;
        }
    }

    /**
     * Fetches the remote copy beside the local one and parses it; null when that fails. It
     * replaces the local copy only on {@link #commitRemote()}.
     */
    public T fetchRemote() {
        File fetched = getFetchedFile();
        if (!Downloader.fetch(getRemoteUrl(), fetched)) {
            return null;
        }
        T data = parse(fetched);
        if (data == null) {
            fetched.delete();
        }
        return data;
    }

    public boolean commitRemote() {
        File local = new File(getLocalPath());
        local.delete();
        return getFetchedFile().renameTo(local);
    }

    public void dropRemote() {
        getFetchedFile().delete();
    }

    private File getFetchedFile() {
        return new File(getLocalPath() + ".new");
    }

    private T parse(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        } catch (Exception e) {
            Log.w(TAG, "file " + file + ": " + e);
            return null;
        }
    }
}
