/*
 * Handles download completion events and ignores the start and progress callbacks. A successful
 * "sticker…" key posts a DownloadTask event with the full key and passes the item key to
 * BeautyManager to refresh that sticker. A successful "audio…" key hands its item key to
 * BeautyManager to apply pending music.
 */
package sticker;

import android.util.Log;

import com.prisario.camera.model.BeautyManager;
import com.lb.library.LogUtil;

import download.DownloadListener;
import download.Downloader;

import org.greenrobot.eventbus.EventBus;

import sticker2.DownloadTask;

public class StickerDownloadListener implements DownloadListener {
    @Override
    public void onDownloadStart(String key) {
    }

    /**
     * Only Downloader.RESULT_SUCCESS is handled. Other codes and null keys are ignored.
     */
    @Override
    public void onDownloadEnd(String key, int result) {
        if (result == Downloader.RESULT_SUCCESS) {
            if (LogUtil.DEBUG) {
                Log.e("kavrin", "StickerGlobalDownloadListener onDownloadEnd :" + key);
            }
            if (key != null) {
                // Strip the "sticker" / "audio" prefix to get the item key
                if (key.startsWith("sticker")) {
                    // The event carries the whole key, prefix included, while BeautyManager gets
                    // the stripped one.
                    EventBus.getDefault().post(new DownloadTask(key, true));
                    // "sticker" is 7 characters, so "sticker42" becomes "42".
                    BeautyManager.getInstance().onStickerUpdated(key.substring(7));
                } else if (key.startsWith("audio")) {
                    // "audio" is 5 characters, so "audio7" becomes "7".
                    BeautyManager.getInstance().applyPendingMusic(key.substring(5));
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(String key, long downloaded, long total) {
    }
}
