package download;

/**
 * Callbacks of the download engine ({@link Downloader}), always on the main thread. The string is
 * the download's key. onDownloadEnd gets {@link Downloader#RESULT_SUCCESS} (0) or
 * {@link Downloader#RESULT_FAILED} (2).
 */
public interface DownloadListener {

    void onDownloadStart(String key);

    void onDownloadProgress(String key, long downloaded, long total);

    void onDownloadEnd(String key, int result);
}
