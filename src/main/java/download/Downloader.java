package download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one download engine of the app (stickers, music, templates). A download goes by its key:
 * listeners are added for all keys or for one key, and the status of a key is 0 none, 1 waiting,
 * 2 loading or 3 done (its file exists). Files are fetched over HTTP into a ".tmp" file that is
 * renamed when complete, so a file that exists is whole. Callbacks run on the main thread.
 * While the setting {@link #CONTENT_SERVER_PORT} is given, every request goes to the content
 * server on this machine instead ({@link #resolveUrl}).
 */
public final class Downloader {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_DONE = 3;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 2;

    /** The setting (a system property) that names the port of the content server on 127.0.0.1. */
    public static final String CONTENT_SERVER_PORT = "content.server.port";

    private static final String TAG = "Downloader";
    private static final int TIMEOUT = 15000;

    private static final List<DownloadListener> sListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, List<DownloadListener>> sKeyListeners = new HashMap<>();
    private static final Map<String, Integer> sStatus = new ConcurrentHashMap<>();
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private Downloader() {
    }

    /**
     * Listens to the downloads of every key.
     */
    public static void addListener(DownloadListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeListener(DownloadListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Listens to the download of one key, until {@link #cancel(String, DownloadListener)}.
     */
    public static void addListener(String key, DownloadListener listener) {
        if (key == null || listener == null) {
            return;
        }
        synchronized (sKeyListeners) {
            List<DownloadListener> list = sKeyListeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                sKeyListeners.put(key, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Detaches the listener from the key. A running download goes on.
     */
    public static void cancel(String key, DownloadListener listener) {
        synchronized (sKeyListeners) {
            List<DownloadListener> list = sKeyListeners.get(key);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    sKeyListeners.remove(key);
                }
            }
        }
    }

    /**
     * 0 none, 1 waiting, 2 loading, 3 done (the file of path exists).
     */
    public static int getStatus(String key, String path, PathResolver resolver) {
        Integer status = sStatus.get(key);
        if (status != null) {
            return status;
        }
        return new File(resolver.resolvePath(path)).exists() ? STATUS_DONE : STATUS_NONE;
    }

    /**
     * Starts the download unless its key is already downloading; the request's listener is added
     * to the key either way.
     */
    public static void download(DownloadRequest request) {
        addListener(request.key, request.listener);
        if (sStatus.putIfAbsent(request.key, STATUS_WAITING) != null) {
            return;
        }
        final File file = new File(request.pathResolver.resolvePath(request.path));
        sExecutor.execute(() -> run(request, file));
    }

    /**
     * Fetches url into file on the calling thread; true when the whole file is saved.
     */
    public static boolean fetch(String url, File file) {
        return fetch(url, file, null);
    }

    /**
     * The URL a request for url goes to: url itself, or while {@link #CONTENT_SERVER_PORT} is set
     * and url is http(s), the content server's http://127.0.0.1:port/ with url's host as the first
     * path segment.
     */
    public static String resolveUrl(String url) {
        String port = System.getProperty(CONTENT_SERVER_PORT);
        if (port == null || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return "http://127.0.0.1:" + port + "/" + url.substring(url.indexOf("://") + 3);
    }

    private static void run(DownloadRequest request, File file) {
        final String key = request.key;
        if (request.debug) {
            Log.d(TAG, "download " + request.path + " -> " + file);
        }
        post(() -> {
            for (DownloadListener l : listenersOf(key)) {
                l.onDownloadStart(key);
            }
        });
        boolean ok = fetch(request.path, file, new Progress() {
            private int lastPercent = -1;

            @Override
            public void onProgress(long done, long total) {
                sStatus.put(key, STATUS_LOADING);
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                if (percent == lastPercent && done < total) {
                    return;
                }
                lastPercent = percent;
                post(() -> {
                    for (DownloadListener l : listenersOf(key)) {
                        l.onDownloadProgress(key, done, total);
                    }
                });
            }
        });
        if (request.debug) {
            Log.d(TAG, "download " + request.path + (ok ? " done" : " failed"));
        }
        post(() -> {
            sStatus.remove(key);
            for (DownloadListener l : listenersOf(key)) {
                l.onDownloadEnd(key, ok ? RESULT_SUCCESS : RESULT_FAILED);
            }
        });
    }

    private static boolean fetch(String url, File file, Progress progress) {
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(done, total);
                    }
                }
            }
            if (total >= 0 && done != total) {
                return false;
            }
            if (file.exists()) {
                file.delete();
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            Log.w(TAG, "fetch " + url + ": " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            tmp.delete();
        }
    }

    private static List<DownloadListener> listenersOf(String key) {
        List<DownloadListener> list = new ArrayList<>(sListeners);
        synchronized (sKeyListeners) {
            List<DownloadListener> keyListeners = sKeyListeners.get(key);
            if (keyListeners != null) {
                for (DownloadListener l : keyListeners) {
                    if (!list.contains(l)) {
                        list.add(l);
                    }
                }
            }
        }
        return list;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private interface Progress {
        void onProgress(long done, long total);
    }
}
