/*
 * Loads the template list on a background executor, first from the last fetched copy in the save
 * folder or, when there is none, from the bundled asset, then from the server into that same file.
 * Each list that parses is stored in a volatile static and announced by a TemplateUpdateEvent on
 * the main thread, so subscribers may see the event twice: local list, then remote.
 */
package template;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.manager.PhotoEditor;
import com.prisario.photoeditor.model.download.DownloadPaths;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import download.Downloader;
import executor.AppDebug;
import templateevent.TemplateUpdateEvent;

/**
 * The template list: the last list fetched (or, before any, the one bundled in the assets), then
 * the remote list at {@link DownloadPaths#baseUrl} when it can be had. Each list loaded is posted
 * as a {@link TemplateUpdateEvent}.
 */
public class TemplateManager {
    public static final String LIST_NAME = "templates.json";
    private static final String ASSET_LIST = "template/" + LIST_NAME;
    /**
     * Written on the executor thread and read from the UI, hence volatile.
     */
    private static volatile TemplateBean sTemplateBean;

    /**
     * The templates loaded so far; null until the first list is read.
     */
    public static TemplateBean getTemplateBean() {
        return sTemplateBean;
    }

    /**
     * Loads the lists in the background.
     */
    public static void initTemplates() {
        AppDebug.getExecutor().execute(() -> {
            // The same file the remote fetch writes, so the next start reads what this one
            // fetched.
            File cache = new File(DownloadPaths.saveDir + LIST_NAME);
            TemplateBean bean = null;
            try (InputStream in = cache.exists() ? new FileInputStream(cache) : PhotoEditor.getApplication().getAssets().open(ASSET_LIST)) {
                bean = parse(read(in));
            } catch (Exception e) {
                // A missing asset or bad JSON leaves bean null, and publish then skips it.
                Log.w("TemplateManager", "local list: " + e);
            }
            publish(bean);
            // The cache is reread only when fetch reports true; otherwise the local list stays.
            if (Downloader.fetch(DownloadPaths.baseUrl + LIST_NAME, cache)) {
                try (InputStream in = new FileInputStream(cache)) {
                    publish(parse(read(in)));
                } catch (Exception e) {
                    Log.w("TemplateManager", "remote list: " + e);
                }
            }
        });
    }

    /**
     * Reads {"templates":[{"type","width","height","template","preview"}, ...]}.
     */
    static TemplateBean parse(String json) throws Exception {
        // A missing key or wrong type in any item throws, so one bad entry rejects the whole list.
        JSONArray array = new JSONObject(json).getJSONArray("templates");
        TemplateBean bean = new TemplateBean();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            bean.getTemplates().add(new TemplateBean.Template(item.getString("type"), item.getInt("width"),
                    item.getInt("height"), item.getString("template"), item.getString("preview")));
        }
        return bean;
    }

    private static void publish(TemplateBean bean) {
        if (bean == null) {
            return;
        }
        sTemplateBean = bean;
        // Posted through the main looper so subscribers run on the UI thread.
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new TemplateUpdateEvent()));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decoding once at the end keeps a UTF-8 character split across two 8192-byte reads
        // intact.
        return out.toString("UTF-8");
    }
}
