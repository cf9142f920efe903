/*
 * Turns a video file into a CameraVideoItem built from its first video stream. When that stream
 * needs preprocessing, it re-encodes the file once into a cache file that later calls reuse.
 * convert blocks until the work ends, while cancel may be called from another thread; the two
 * share the current CancelToken and VideoPreprocessor through volatile fields. Preprocessor events
 * come back through ConvertListener to handleEvent, which posts progress to the main thread and
 * renames the finished file into place.
 */
package app.videoconvert;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AppManager;
import com.lb.library.CancelToken;
import com.lb.library.CollectionUtil;
import com.lb.library.DebugConfig;
import com.lb.library.FileUtil;
import com.lb.library.ToastUtil;
import com.lorvinia.pulse.MediaInspector;
import com.lorvinia.pulse.VideoPreprocessor;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import org.lasque.tusdkpulse.core.TuSdkContext;

import photo.selfie.sweet.effect.camera.R;

import app.beauty.MediaUtils;

public class VideoConverter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set for the length of one convert call and cleared at its end or by cancel; cancel reads
     * them from another thread, hence volatile.
     */
    private volatile CancelToken cancelToken;
    private volatile VideoPreprocessor preprocessor;

    public interface ProgressCallback {
        void onProgress(float percent);
    }

    // ===== 对外入口：完整转码 + 进度回调 =====
    public app.util.ResultPair<Integer, CameraVideoItem> convert(ImageEntity imageEntity, ProgressCallback progressCallback) {
        // first is 0 on failure, 1 when the item is ready and 2 when cancelled; second holds the
        // item only for 1.
        app.util.ResultPair<Integer, CameraVideoItem> resultPair = new app.util.ResultPair<>(0, null);  // 0 = failure
        CancelToken cancelToken = new CancelToken();
        this.cancelToken = cancelToken;
        String path = imageEntity.getPath();
        CameraVideoItem item = null;
        if (DebugConfig.DEBUG){
            Log.e("devtag", "MediaInspector.shared().inspect : begin");
        }
        MediaInspector.MediaInfo mediaInfo = MediaInspector.shared().inspect(path);
        if (DebugConfig.DEBUG){
            Log.e("devtag", "MediaInspector.shared().inspect : end");
        }
        if (mediaInfo != null) {
            MediaInspector.MediaInfo.Video video = (MediaInspector.MediaInfo.Video)
                    CollectionUtil.findFirst(mediaInfo.streams, avItem -> isVideo(avItem));
            // A missing video stream or a framerate of 0 leaves the result at 0.
            if (video != null && video.framerate != 0) {
                item = new CameraVideoItem();
                item.setWidth(video.width);
                item.setHeight(video.height);
                item.setDuration(video.duration);
                item.setPath(path);
                item.setRotation(video.rotation);
                item.setAudioPath(path);
                item.setHardwareDecodeSupport(true);
                MediaInspector.MediaInfo.AVItem audio = MediaUtils.probeAudio(path);
                // Audio counts only when its probed duration exceeds 2000, in the unit MediaUtils
                // reports.
                item.setHasAudio(audio != null && audio.duration > 2000);
                if (video.needPreprocess) {
                    // The cache name combines the path hash and the file's modification time, so a
                    // changed file gets a new cache entry. Example: hashCode -42 and lastModified
                    // 1000 give -42_1000.mp4.
                    String name = path.hashCode() + "_" + new File(path).lastModified() + ".mp4";
                    String cacheFilePath = TuSdkContext.getAppCacheDir("convert_cache", false).getAbsolutePath() + "/" + name;
                    if (!FileUtil.exists(cacheFilePath)) {
                        AtomicLong startTime = new AtomicLong(System.currentTimeMillis());
                        // Encoding writes to a .tmp file first; only the CLOSE event renames it to
                        // the cache name, so an interrupted run never leaves a partial file under
                        // the name checked above.
                        String tempPath = cacheFilePath + ".tmp";
                        VideoPreprocessor videoPreprocessor = new VideoPreprocessor();
                        videoPreprocessor.setListener(new ConvertListener(this, cancelToken, startTime, progressCallback, video.duration, tempPath, cacheFilePath, item));
                        VideoPreprocessor.Config config = new VideoPreprocessor.Config();
                        config.inputPath = path;
                        config.outputPath = tempPath;
                        config.keyint = 1;
                        this.preprocessor = videoPreprocessor;
                        if (DebugConfig.DEBUG){
                            Log.e("devtag", "videoPreprocessor : begin");
                        }
                        // open, start and close run in sequence on the calling thread; events
                        // arrive through the listener while they run.
                        videoPreprocessor.open(config);
                        videoPreprocessor.start();
                        videoPreprocessor.close(true);
                        if (DebugConfig.DEBUG){
                            Log.e("devtag", "videoPreprocessor : end");
                        }
                        // After a successful rename there is nothing left to delete; otherwise
                        // this removes the leftover temporary file.
                        FileUtil.deleteFiles(new File(tempPath));
                        // The result is 1 even when the rename failed; in that case the item keeps
                        // the original path.
                        resultPair.setFirst(1);
                        resultPair.setSecond(item);
                    } else {
                        // Cache hit: the earlier output is reused with no encoding.
                        item.setPath(cacheFilePath);
                        resultPair.setFirst(1);
                        resultPair.setSecond(item);
                    }
                } else {
                    resultPair.setFirst(1);
                    resultPair.setSecond(item);
                }
            }
        }
        // A cancel at any point overrides the outcome with 2 and no item.
        if (cancelToken.isCancelled()) {
            resultPair.setFirst(2);
            resultPair.setSecond(null);
        }
        this.cancelToken = null;
        this.preprocessor = null;
        return resultPair;
    }

    /**
     * Cancels the token first, so handleEvent ignores any later events, then stops the
     * preprocessor. Clearing both fields makes a second call do nothing.
     */
    public void cancel() {
        CancelToken cancelToken = this.cancelToken;
        if (cancelToken != null) {
            cancelToken.cancel();
            this.cancelToken = null;
        }
        VideoPreprocessor preprocessor = this.preprocessor;
        if (preprocessor != null) {
            preprocessor.cancel();
            this.preprocessor = null;
        }
    }

    /**
     * Static entry point that lets ConvertListener reach the private handleEvent.
     */
    public static void dispatchEvent(VideoConverter converter,
                                     CancelToken cancelToken,
                                     AtomicLong startTime,
                                     ProgressCallback progressCallback, long duration,
                                     String tempPath, String outputPath,
                                     CameraVideoItem item,
                                     VideoPreprocessor.Action action, long pos) {
        converter.handleEvent(cancelToken, startTime, progressCallback, duration,
                tempPath, outputPath, item, action, pos);
    }

    private static boolean isVideo(MediaInspector.MediaInfo.AVItem avItem) {
        return avItem instanceof MediaInspector.MediaInfo.Video;
    }

    private void handleEvent(CancelToken cancelToken,
                             AtomicLong startTime,
                             ProgressCallback progressCallback, long duration,
                             String tempPath, String outputPath,
                             CameraVideoItem item,
                             VideoPreprocessor.Action action, long pos) {
        // After cancellation every event is ignored, so neither progress nor the rename happens.
        if (!cancelToken.isCancelled()) {
            if (action == VideoPreprocessor.Action.WRITTING) {
                // 30s stuck tip
                if (startTime.get() > 0 && System.currentTimeMillis() - startTime.get() > 30000) {
                    startTime.set(0);
                    ToastUtil.show(AppManager.getInstance().getContext(), R.string.video_tran_progress_tip);
                }
                // progress
                mainHandler.post(() -> reportProgress(progressCallback, pos, duration));
            } else if (action == VideoPreprocessor.Action.CLOSE) {
                // Only a successful rename points the item at the cache file.
                if (new File(tempPath).renameTo(new File(outputPath))) {
                    item.setPath(outputPath);
                }
            }
        }
    }

    /**
     * Reports the fraction of the duration reached, computed in float, so pos and duration must
     * share a unit. Example: pos 5000 of duration 20000 gives 0.25.
     */
    private static void reportProgress(ProgressCallback progressCallback, long pos, long duration) {
        progressCallback.onProgress((float) pos / duration);
    }
}
