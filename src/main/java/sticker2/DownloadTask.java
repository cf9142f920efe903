/*
 * Immutable value that pairs a download path with a flag saying whether the update should be
 * forced.
 */
package sticker2;

/**
 * 下载任务
 */
public class DownloadTask {
    private final String path;
    private final boolean forceUpdate;

    public DownloadTask(String path, boolean forceUpdate) {
        this.path = path;
        this.forceUpdate = forceUpdate;
    }

    public String getPath() {
        return path;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
