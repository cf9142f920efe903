/*
 * Receives progress and close events from one VideoPreprocessor run and forwards each, together
 * with that run's state, to its VideoConverter through VideoConverter.dispatchEvent. convert
 * builds one listener per conversion, so each holds that conversion's cancel token, start time,
 * callback, duration, temporary and output paths, and item.
 */
package app.videoconvert;

import com.prisario.camera.model.video.CameraVideoItem;
import com.lb.library.CancelToken;
import com.lorvinia.pulse.VideoPreprocessor;

import java.util.concurrent.atomic.AtomicLong;

public final class ConvertListener implements VideoPreprocessor.Listener {

    public final CancelToken cancelToken;
    /**
     * Shared with the converter, which sets it to 0 once the slow-progress tip has been shown.
     */
    public final AtomicLong startTime;
    public final VideoConverter.ProgressCallback progressCallback;
    public final long duration;
    public final String tempPath;
    public final String outputPath;
    public final CameraVideoItem item;
    public final VideoConverter converter;

    public ConvertListener(VideoConverter converter, CancelToken cancelToken,
                    AtomicLong startTime,
                    VideoConverter.ProgressCallback progressCallback, long duration,
                    String tempPath, String outputPath,
                    CameraVideoItem item) {
        this.converter = converter;
        this.cancelToken = cancelToken;
        this.startTime = startTime;
        this.progressCallback = progressCallback;
        this.duration = duration;
        this.tempPath = tempPath;
        this.outputPath = outputPath;
        this.item = item;
    }

    @Override
    public final void onEvent(VideoPreprocessor.Action action, long pos) {
        // Forwards unchanged; filtering by cancel state and by action happens in
        // VideoConverter.handleEvent.
        VideoConverter.dispatchEvent(converter, cancelToken, startTime, progressCallback, duration,
                tempPath, outputPath, item, action, pos);
    }
}
