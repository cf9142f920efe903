package download;

/**
 * One download for {@link Downloader#download}: the key its listeners and status go by, the URL
 * (path), where it is saved (pathResolver) and a listener for this key.
 */
public class DownloadRequest {
    String key;
    String path;
    PathResolver pathResolver;
    DownloadListener listener;
    int versionCode;
    String updateUrl;
    boolean debug;

    public DownloadRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public DownloadRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadRequest setPathResolver(PathResolver pathResolver) {
        this.pathResolver = pathResolver;
        return this;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The app's version code and its update file, kept with the request.
     */
    public DownloadRequest setUpdateConfig(int versionCode, String updateUrl) {
        this.versionCode = versionCode;
        this.updateUrl = updateUrl;
        return this;
    }

    public DownloadRequest setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }
}
