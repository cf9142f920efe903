/*
 * Parses the bundled watermark JSON on the AppDebug executor and posts the result to the main
 * thread. A result reaches its callback only if that callback is still the one in the static
 * field, so a newer load or a release drops older results. Any read or parse error becomes a
 * failed result with a null list.
 */
package config;

import android.content.Context;

import com.lb.library.IoUtil;
import com.lb.library.MainHandler;
import com.prisario.camera.watermarks.Watermark;
import com.prisario.camera.watermarks.WatermarkCategory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.loader.LoadCallback;
import app.loader.LoadResult;
import executor.AppDebug;

/**
 * Reads the bundled watermark list (assets/watermark/watermark.json) off the main thread and
 * hands it to the callback on the main thread. After release the pending callback is dropped.
 */
public class WatermarkLoader {
    private static final String ASSET = "watermark/watermark.json";
    private static LoadCallback<List<WatermarkCategory>> sCallback;

    public static void load(Context context, LoadCallback<List<WatermarkCategory>> callback) {
        sCallback = callback;
        // The application context is captured so the background task doesn't hold on to the
        // caller's context, such as an Activity.
        final Context app = context.getApplicationContext();
        AppDebug.getExecutor().execute(() -> {
            LoadResult<List<WatermarkCategory>> result;
            try {
                result = new LoadResult<>(LoadResult.STATUS_SUCCESS, parse(IoUtil.readText(app, ASSET)), false);
            } catch (Exception e) {
                result = new LoadResult<>(LoadResult.STATUS_FAILED, null, false);
            }
            final LoadResult<List<WatermarkCategory>> loaded = result;
            MainHandler.getInstance().post(() -> {
                // If load(A) is followed by load(B) before A finishes, A's result is dropped and
                // B's is delivered.
                if (sCallback == callback) {
                    callback.onResult(loaded);
                }
            });
        });
    }

    /**
     * Clearing the field stops delivery of any load still in flight.
     */
    public static void release(Context context) {
        sCallback = null;
    }

    /**
     * Expects {"categories":[{"name", "watermarks":[{"id","name","thumb", optional
     * "location"}]}]}. A missing required key throws and fails the whole list, while a missing
     * location reads as false.
     */
    static List<WatermarkCategory> parse(String json) throws Exception {
        JSONArray categories = new JSONObject(json).getJSONArray("categories");
        List<WatermarkCategory> list = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONArray items = category.getJSONArray("watermarks");
            List<Watermark> watermarks = new ArrayList<>();
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.getJSONObject(j);
                watermarks.add(new Watermark(item.getString("id"), item.getString("name"),
                        item.getString("thumb"), item.optBoolean("location")));
            }
            list.add(new WatermarkCategory(category.getString("name"), watermarks));
        }
        return list;
    }
}
