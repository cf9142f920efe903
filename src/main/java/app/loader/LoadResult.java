package app.loader;

/**
 * What a {@link LoaderTask} loaded: status 1 with the data, or 0 when nothing could be read.
 * needsDownload is true when the data came from a newer remote config, whose items are not
 * downloaded yet.
 */
public class LoadResult<T> {
    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;

    private final int status;
    private final T data;
    private final boolean needsDownload;

    public LoadResult(int status, T data, boolean needsDownload) {
        this.status = status;
        this.data = data;
        this.needsDownload = needsDownload;
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public boolean needsDownload() {
        return needsDownload;
    }
}
