package sticker;

import android.util.Log;

import com.prisario.camera.model.BeautyManager;
import com.lb.library.LogUtil;

import download.DownloadListener;

import org.greenrobot.eventbus.EventBus;

import sticker2.DownloadTask;

public class StickerDownloadListener implements DownloadListener {
    @Override
    public void onDownloadStart(String s) {
    }

    /**
     * Only result code 0 is handled. Other codes and null keys are ignored.
     */
    @Override
    public void onDownloadEnd(String s, int i) {
        if (i == 0) {
            if (LogUtil.DEBUG) {
                Log.e("kavrin", "StickerGlobalDownloadListener onDownloadEnd :" + s);
            }
            if (s != null) {
                // Strip the "sticker" / "audio" prefix to get the item key
                if (s.startsWith("sticker")) {
                    EventBus.getDefault().post(new DownloadTask(s, true));
                    // 7 is the length of "sticker", e.g. "sticker123" becomes "123".
                    BeautyManager.getInstance().onStickerUpdated(s.substring(7));
                } else if (s.startsWith("audio")) {
                    // 5 is the length of "audio", e.g. "audio42" becomes "42".
                    BeautyManager.getInstance().applyPendingMusic(s.substring(5));
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(String s, long j, long j2) {
    }
}
