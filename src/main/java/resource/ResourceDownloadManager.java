package resource;

import com.lb.library.AppManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.prisario.camera.watermarks.Watermark;

import download.DownloadListener;
import download.DownloadRequest;
import download.Downloader;

/**
 * Downloads of the camera's resources (watermark zips) through the download engine. A resource's
 * id is the path of its zip under {@link #baseUrl}; the zip is kept in the cache folder. The page a
 * resource was picked on is kept while it downloads.
 */
public class ResourceDownloadManager {
    /** Where resource zips and thumbnails are served. */
    public static final String baseUrl = "https://stickers.example/";

    private static final Map<String, Integer> sPages = new HashMap<>();

    public static String resolveUrl(String path) {
        return baseUrl + path;
    }

    /** The local file a resource URL is saved as. */
    public static String resolvePath(String url) {
        return getCacheDir() + "/" + url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getCacheDir() {
        return new File(AppManager.getInstance().getContext().getCacheDir(), "watermark").getPath();
    }

    public static String getDownloadPath(Watermark watermark) {
        return resolveUrl(watermark.getId());
    }

    /** 0 none, 1 waiting, 2 loading, 3 done. */
    public static int getDownloadState(String id, String type) {
        return Downloader.getStatus(type + "_" + id, resolveUrl(id), ResourceDownloadManager::resolvePath);
    }

    public static void registerListener(String id, String type, DownloadListener listener) {
        Downloader.addListener(type + "_" + id, listener);
    }

    public static void startDownload(String id, String type, DownloadListener listener) {
        Downloader.download(new DownloadRequest().setKey(type + "_" + id).setPath(resolveUrl(id))
                .setPathResolver(ResourceDownloadManager::resolvePath).setListener(listener));
    }

    public static void savePage(String id, int page) {
        sPages.put(id, page);
    }

    public static int getPage(String id) {
        Integer page = sPages.get(id);
        return page == null ? 0 : page;
    }
}
