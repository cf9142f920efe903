/*
 * Turns a gallery video into a CameraVideoItem, converting it through VideoPreprocessor into a
 * cached mp4 when the inspector flags that preprocessing is needed. prepareVideo runs on the
 * caller's thread: it inspects the file and fills the item, then either reuses a cached conversion
 * or runs the preprocessor. The preprocessor's events come back through PreprocessListener to
 * handleEvent, which reports progress, shows a one-time slow-conversion toast and renames the
 * finished file into the cache. release can cancel the current token and preprocessor, which are
 * shared through volatile fields.
 */
package com.prisario.camera.model.video;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AppContext;
import com.lb.library.CancelSignal;
import com.lb.library.CollectionUtils;
import com.lb.library.DebugFlags;
import com.lb.library.FileUtils;
import com.lb.library.MessageUtils;
import com.lb.library.pair.MutablePair;
import com.lorvinia.pulse.MediaInspector;
import com.lorvinia.pulse.VideoPreprocessor;

import app.camera.pipe.MediaUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.lasque.tusdkpulse.core.TuSdkContext;

import photo.selfie.sweet.effect.camera.R;

public class VideoImporter {

    public interface ProgressListener {
        void onProgress(float percent);
    }

    /**
     * Progress callbacks are posted here so listeners run on the main thread, whatever thread
     * raises the event.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile CancelSignal cancelToken;

    private volatile VideoPreprocessor preprocessor;

    /**
     * Each field is read once into a local, so a concurrent clear by prepareVideo between the null
     * check and the cancel cannot lead to a call on null.
     */
    public void release() {
        CancelSignal token = cancelToken;
        if (token != null) {
            token.cancel();
            cancelToken = null;
        }
        VideoPreprocessor pre = preprocessor;
        if (pre != null) {
            pre.cancel();
            preprocessor = null;
        }
    }

    /**
     * Returns a pair whose first value is 0 when nothing usable was found (no media info, no video
     * stream, or a framerate of 0), 1 when the item is ready, and 2 when the token was cancelled
     * during the call; in that case the item is dropped even if the conversion finished.
     */
    public MutablePair<Integer, CameraVideoItem> prepareVideo(ImageEntity entity, ProgressListener listener) {
        MutablePair<Integer, CameraVideoItem> pair = new MutablePair<>(0, null);
        CancelSignal token = new CancelSignal();
        cancelToken = token;

        String videoPath = entity.getPath();

        if(DebugFlags.DEBUG){
            Log.e("VideoImporter", "MediaInspector.shared().inspect : begin");
        }
        MediaInspector.MediaInfo mediaInfo = MediaInspector.shared().inspect(videoPath);
        if(DebugFlags.DEBUG){
            Log.e("VideoImporter", "MediaInspector.shared().inspect : end");
        }
        if (null != mediaInfo) {
            MediaInspector.MediaInfo.Video videoInfo = (MediaInspector.MediaInfo.Video) CollectionUtils.find(mediaInfo.streams, stream -> stream instanceof MediaInspector.MediaInfo.Video);
            if (null != videoInfo && videoInfo.framerate != 0) {
                CameraVideoItem cameraVideoItem = new CameraVideoItem();
                cameraVideoItem.setWidth(videoInfo.width);
                cameraVideoItem.setHeight(videoInfo.height);
                cameraVideoItem.setDuration(videoInfo.duration);
                cameraVideoItem.setPath(videoPath);
                cameraVideoItem.setRotation(videoInfo.rotation);
                cameraVideoItem.setAudioPath(videoPath);
                cameraVideoItem.setHardwareDecodeSupport(true);
                MediaInspector.MediaInfo.AVItem avItem = MediaUtils.getAudioInfo(videoPath);
                // Audio only counts when the audio track's duration is above 2000, so a short or
                // missing track leaves hasAudio false.
                cameraVideoItem.setHasAudio(avItem != null && avItem.duration > 2000);

                if (videoInfo.needPreprocess) {
                    // The name combines the path hash with the modification time, so editing the
                    // source produces a new cache entry instead of reusing a stale one.
                    String cacheName = (videoPath.hashCode() + "_" + new File(videoPath).lastModified()) + ".mp4";
                    String cacheDir = TuSdkContext.getAppCacheDir("convert_cache", false).getAbsolutePath() + "/" + cacheName;

                    if (!FileUtils.exists(cacheDir)) {
                        AtomicLong lastTip = new AtomicLong(System.currentTimeMillis());
                        // The converter writes to a .tmp sibling, and only the CLOSE event renames
                        // it to the cache name, so a partial file never appears under the name
                        // checked above.
                        String tmp = cacheDir + ".tmp";
                        long duration = videoInfo.duration;
                        VideoPreprocessor pre = new VideoPreprocessor();
                        pre.setListener(new PreprocessListener(this, token, lastTip, listener, duration, tmp, cacheDir, cameraVideoItem));
                        VideoPreprocessor.Config cfg = new VideoPreprocessor.Config();
                        cfg.inputPath = videoPath;
                        cfg.outputPath = tmp;
                        cfg.keyint = 1;
                        preprocessor = pre;
                        if(DebugFlags.DEBUG){
                            Log.e("VideoImporter", "videoPreprocessor : begin");
                        }
                        pre.open(cfg);
                        pre.start();
                        pre.close(true);
                        if(DebugFlags.DEBUG){
                            Log.e("VideoImporter", "videoPreprocessor : end");
                        }

                        // After a successful rename the tmp file is already gone; otherwise this
                        // removes the partial output, and the item keeps the original path.
                        FileUtils.delete(new File(tmp));

                        pair.setFirst(1);
                        pair.setSecond(cameraVideoItem);
                    } else {
                        cameraVideoItem.setPath(cacheDir);
                        pair.setFirst(1);
                        pair.setSecond(cameraVideoItem);
                    }
                } else {
                    pair.setFirst(1);
                    pair.setSecond(cameraVideoItem);
                }
            }
        }
        if (token.isCancelled()) {
            pair.setFirst(2);
            pair.setSecond(null);
        }
        cancelToken = null;
        preprocessor = null;
        return pair;
    }

    public void dispatchEvent(CancelSignal cancelToken, AtomicLong lastTip, ProgressListener listener, long duration, String tmp, String cacheDir, CameraVideoItem cameraVideoItem, VideoPreprocessor.Action action, long arg) {
        handleEvent(cancelToken, lastTip, listener, duration, tmp, cacheDir, cameraVideoItem, action, arg);
    }

    private void handleEvent(CancelSignal cancelToken, AtomicLong lastTip, ProgressListener listener, long duration, String tmp, String cacheDir, CameraVideoItem cameraVideoItem, VideoPreprocessor.Action action, long arg) {
        if (!cancelToken.isCancelled()) {
            if (action == VideoPreprocessor.Action.WRITTING) {
                // 转码超过30秒时提示一次
                if (lastTip.get() > 0 && System.currentTimeMillis() - lastTip.get() > 30 * 1000) {
                    // Zero makes the check above fail from now on, so the toast is shown at most
                    // once per conversion.
                    lastTip.set(0);
                    MessageUtils.showToast(AppContext.get().getApplication(), R.string.video_tran_progress_tip);
                }
                // Percent is arg over the source duration, e.g. 5000 of 10000 gives 0.5.
                mainHandler.post(() -> listener.onProgress((float) arg / duration));
            } else if (action == VideoPreprocessor.Action.CLOSE) {
                File file = new File(tmp);
                File dir = new File(cacheDir);
                // The path switches to the cache file only when the rename succeeds.
                boolean re = file.renameTo(dir);
                if (re) {
                    cameraVideoItem.setPath(cacheDir);
                }
            }
        }
    }

}
