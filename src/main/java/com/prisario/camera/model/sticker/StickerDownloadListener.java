/*
 * Receives download-finished callbacks and sends the finished item on by the prefix of its key.
 * Sticker downloads are posted on the bus and passed to CameraEffectManager without the prefix.
 * Audio downloads go only to CameraEffectManager. Start and progress callbacks do nothing.
 */
package com.prisario.camera.model.sticker;

import android.util.Log;

import core.base.download.DownloadListener;
import core.base.event.BusManager;

import com.prisario.camera.model.CameraEffectManager;
import com.prisario.camera.model.download.DownloadOption;
import com.lb.library.DebugFlags;

public class StickerDownloadListener implements DownloadListener {
    @Override
    public void onDownloadEnd(String key, int state) {
        // Only state 0 is handled; any other end state is ignored.
        if (state == 0) {
            if (DebugFlags.logEnabled) {
                Log.e("alex", "StickerGlobalDownloadListener onDownloadEnd :" + key);
            }
            if (key != null) {
                if (key.startsWith("sticker")) {
                    // The full key is posted before the manager is told about the stripped id.
                    BusManager.getInstance().post(new DownloadOption(key, true));
                    // substring(7) drops the seven-letter "sticker" prefix, so "sticker123"
                    // becomes "123".
                    CameraEffectManager.getInstance().onStickerDownloaded(key.substring(7));
                } else if (key.startsWith("audio")) {
                    // substring(5) drops the five-letter "audio" prefix, so "audio42" becomes
                    // "42".
                    CameraEffectManager.getInstance().onAudioDownloaded(key.substring(5));
                }
            }
        }

    }

    @Override
    public void onDownloadProgress(String key, long size, long totalBytes) {

    }

    @Override
    public void onDownloadStart(String key) {

    }
}
