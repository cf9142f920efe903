/*
 * Adapter that holds one prepareVideo call's state: cancel token, toast timer, progress listener,
 * duration, temp and cache paths, and the item being built. It forwards each preprocessor event,
 * together with that state, to VideoImporter.dispatchEvent, so the importer keeps no
 * per-conversion fields for events.
 */
package com.prisario.camera.model.video;

import com.lb.library.CancelSignal;
import com.lorvinia.pulse.VideoPreprocessor;

import java.util.concurrent.atomic.AtomicLong;

public final class PreprocessListener implements VideoPreprocessor.Listener {
    public final VideoImporter importer;
    public final CancelSignal cancelSignal;
    public final AtomicLong lastTip;
    public final VideoImporter.ProgressListener listener;
    public final long duration;
    public final String tmpPath;
    public final String cachePath;
    public final CameraVideoItem cameraVideoItem;

    public PreprocessListener(VideoImporter importer, CancelSignal cancelSignal, AtomicLong lastTip, VideoImporter.ProgressListener listener, long duration, String tmpPath, String cachePath, CameraVideoItem cameraVideoItem) {
        this.importer = importer;
        this.cancelSignal = cancelSignal;
        this.lastTip = lastTip;
        this.listener = listener;
        this.duration = duration;
        this.tmpPath = tmpPath;
        this.cachePath = cachePath;
        this.cameraVideoItem = cameraVideoItem;
    }

    @Override
    public final void onEvent(VideoPreprocessor.Action action, long arg) {
        // All state is fixed at construction, so the events of one conversion always use that
        // conversion's token and paths.
        importer.dispatchEvent(cancelSignal, lastTip, listener, duration, tmpPath, cachePath, cameraVideoItem, action, arg);
    }
}
