/*
 * Static facade over Downloader for sticker files. Each category gets one cached
 * StickerPathResolver. Every download, status query and cancel uses the key category + path, so
 * the same pair must be passed each time for the calls to refer to one download. The first
 * startDownload also registers a StickerDownloadListener with Downloader.
 */
package sticker2;

import com.prisario.camera.model.sticker.StickerItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import executor.AppDebug;
import download.DownloadListener;
import download.DownloadRequest;
import download.Downloader;
import download.PathResolver;
import sticker.StickerDownloadListener;

/**
 * 贴纸下载
 */
public class StickerDownloads {
    /**
     * Set by the first startDownload so that the StickerDownloadListener is added only once;
     * nothing resets it.
     */
    private static boolean pending = false;
    /**
     * Holds one resolver per category name and is shared by every call in the class.
     */
    private static final Map<String, PathResolver> resolverCache = new HashMap<>();

    public static void addListener(DownloadListener downloadListener) {
        Downloader.addListener(downloadListener);
    }


    public static long getLastModified(StickerItem stickerItem) {
        File file = new File(getLocalPath(stickerItem));
        // A missing file yields 0 instead of an error.
        return file.exists() ? file.lastModified() : 0;
    }

    public static PathResolver getPathResolver(String category) {
        PathResolver resolver = resolverCache.get(category);
        if (resolver == null) {
            resolver = new StickerPathResolver(category);
            resolverCache.put(category, resolver);
        }
        return resolver;
    }

    public static String resolvePath(String maskPath, String category) {
        return getPathResolver(category).resolvePath(maskPath);
    }

    public static int getDownloadStatus(String path, String category) {
        // For example, path a.png in category sticker is looked up under the key stickera.png.
        return Downloader.getStatus(category + path, path, getPathResolver(category));
    }

    public static int getStickerStatus(StickerItem stickerItem) {
        // A selected sticker reports STATUS_DONE without asking the downloader.
        if (stickerItem.isSelected()) {
            return Downloader.STATUS_DONE;
        }
        // Stickers always use the category sticker, so this key matches one built by startDownload
        // with that category.
        return Downloader.getStatus("sticker" + stickerItem.getMaskPath(), stickerItem.getMaskPath(), getPathResolver("sticker"));
    }

    public static String getLocalPath(StickerItem stickerItem) {
        return resolvePath(stickerItem.getMaskPath(), "sticker");
    }

    public static boolean matchesItem(String path, StickerItem stickerItem) {
        // Returns false if either argument or the mask path is null; for example, /x/sticker/a.png
        // matches mask path a.png.
        return path != null && stickerItem != null && stickerItem.getMaskPath() != null && path.endsWith(stickerItem.getMaskPath());
    }

    public static void startDownload(String path, String category, DownloadListener downloadListener) {
        if (!pending) {
            pending = true;
            Downloader.addListener(new StickerDownloadListener());
        }
        // The listener passed here is tied to this request, unlike the listeners added through
        // addListener.
        Downloader.download(new DownloadRequest()
                .setKey(category + path)
                .setPath(path)
                .setPathResolver(getPathResolver(category))
                .setListener(downloadListener)
                .setUpdateConfig(211, "https://downloads.example/app_update.xml")
                .setDebug(AppDebug.isDebug()));
    }

    public static void removeListener(DownloadListener downloadListener) {
        Downloader.removeListener(downloadListener);
    }

    public static void cancelDownload(String path, String category, DownloadListener downloadListener) {
        // The download is cancelled by the same category + path key that started it, so the
        // category must match the one used in startDownload.
        Downloader.cancel(category + path, downloadListener);
    }
}
