/*
 * Starts background loads of sticker items or cosmetic groups for an Activity. Each call builds a
 * LoaderTask that joins a data source, the JSON config loader, its cache policy and the app
 * version filter, then hands the task to the shared RequestManager. Results go through a handler
 * that may show a one-time download dialog before passing them on to the caller's callback. Tasks
 * are tagged with the activity's hash code so they can be cancelled per screen.
 */
package app.camera.sticker;

import android.app.Activity;

import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.photoeditor.model.download.DownloadHelper;

import java.util.List;

import app.loader.LoadCallback;
import app.loader.LoadResult;
import app.loader.LoaderTask;
import app.loader.RequestManager;

public class StickerLoader {

    /**
     * Static and never set back to true, so the download dialog appears at most once per process,
     * not once per activity.
     */
    private static boolean downloadDialogPending = true;

    /**
     * Rebuilds the tag as action followed by the activity hash code, the same form loadCosmetics
     * uses for its category.
     */
    public static void cancelRequest(Activity activity, String action) {
        RequestManager.getInstance().cancel(action + activity.hashCode());
    }

    private static void onStickerLoaded(Activity activity, LoadCallback callback, LoadResult result) {
        if (result.needsDownload()) {
            showDownloadDialog(activity);
        }
        // The callback runs whether or not the dialog was shown.
        callback.onResult(result);
    }

    private static void onCosmeticLoaded(Activity activity, LoadCallback callback, LoadResult result) {
        if (result.needsDownload()) {
            showDownloadDialog(activity);
        }
        callback.onResult(result);
    }

    public static void loadStickers(Activity activity, String action, LoadCallback<List<StickerItem>> callback) {
        LoaderTask.Builder<List<StickerItem>> builder = new LoaderTask.Builder<>();

        // Sticker lists always load cache first; the "Sticker:" tag prefix keeps these tasks apart
        // from cosmetic tasks for the same activity.
        LoaderTask<List<StickerItem>> loader = builder
                .setSource(new StickerListSource(action))
                .setConfigLoader(new StickerConfigLoader())
                .setCacheStrategy(new StickerConfigPolicy())
                .setValidityChecker(new AppVersionFilter())
                .setCallback(result -> onStickerLoaded(activity, callback, result))
                .setCacheFirst(true)
                .setTag("Sticker:" + activity.hashCode())
                .build();

        RequestManager.getInstance().execute(loader);
    }

    public static void loadCosmetics(Activity activity, String category, LoadCallback<StickerResult> callback) {
        LoaderTask.Builder<StickerResult> builder = new LoaderTask.Builder<>();

        // Only the "cosmetic" category loads cache first; the tag is the category followed by the
        // activity hash code.
        LoaderTask<StickerResult> loader = builder
                .setSource(new StickerGroupSource(category))
                .setConfigLoader(new StickerConfigLoader())
                .setCacheStrategy(new StickerConfigPolicy())
                .setValidityChecker(new AppVersionFilter())
                .setCallback(result -> onCosmeticLoaded(activity, callback, result))
                .setCacheFirst("cosmetic".equals(category))
                .setTag(category + activity.hashCode())
                .build();

        RequestManager.getInstance().execute(loader);
    }

    private static void showDownloadDialog(Activity activity) {
        // A destroyed or finishing activity is skipped without clearing the flag, so a later live
        // activity can still show the dialog.
        if (downloadDialogPending && !activity.isDestroyed() && !activity.isFinishing()) {
            downloadDialogPending = false;
            DownloadHelper.showDownloadDialog(activity);
        }
    }
}
