/*
 * Runs one video recording session on top of a PipeMediator. startRecording sets the recording
 * limit, the speed and a new cache file path. It then starts a fresh VideoEncoder and hands the
 * recorder a listener. That listener forwards progress to the callback and pauses or resumes video
 * or background-music playback with the recording. When the limit is reached it builds the result
 * through finishRecording and delivers it to the callback. The finishing and completed flags are
 * shared between startRecording and the listener, so a session is finished only once and a new one
 * cannot start while a finish is pending.
 */
package com.prisario.camera.model;

import android.provider.MediaStore;

import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.util.ImageEntityFactory;

import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;

import app.beauty.MediaWriter;
import app.beauty.PipeMediator;
import app.beauty.SegmentProgress;

import app.config.CameraPreferences;

import app.music.BackgroundMusicPlayer;
import app.music.VideoEncoder;

import camera.CameraSaveData;

public class VideoRecordManager {
    private VideoEncoder encoder;
    private final PipeMediator recorder;
    private TuCameraHelper.CameraListener callback;
    private String videoPath;
    private int width;
    private int height;
    private boolean paused;
    /**
     * finishing is set when the limit handler starts and is cleared only by onStopped, and
     * startRecording refuses to start while it is true; completed is cleared again at the next
     * startRecording.
     */
    private boolean finishing = false, completed = false;
    private CameraSaveData lastResult;

    public VideoRecordManager(PipeMediator recorder, TuCameraHelper.CameraListener callback) {
        this.recorder = recorder;
        this.callback = callback;
    }

    /**
     * Stops the encoder but keeps the reference, and ignores any exception from stop so that reset
     * still reaches recorder.stopAll.
     */
    private void releaseEncoder() {
        if (encoder == null) return;
        try {
            encoder.stop();
        } catch (Exception e) {
        }
    }

    public void stopCapture() {
        recorder.clearFrames();
    }

    public CameraSaveData getLastResult() {
        return lastResult;
    }

    public int getSegmentCount() {
        return recorder.getSegmentCount();
    }

    public List<MediaWriter.RecordSegment> getSegments() {
        return recorder.getSegments();
    }

    /**
     * Reads the recorder's background-music position, while getCurrentDuration reads the
     * recorder's recorded duration, which is the value finishRecording checks.
     */
    public long getRecordedDuration() {
        return recorder.getBgmPosition();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getCurrentDuration() {
        return recorder.getRecordedDuration();
    }

    /**
     * Called from the limit handler just before finishRecording builds the result.
     */
    public void reset() {
        releaseEncoder();
        recorder.stopAll();
    }

    /**
     * Moves video playback to the recorded duration so the playing video continues from where
     * recording stands.
     */
    public void restart() {
        recorder.getCurrentSegment();
        if (recorder.isVideoPlaying()) {
            recorder.seekVideo(recorder.getRecordedDuration());
        }
    }

    /**
     * Clearing the callback silences the listener afterwards, because each listener method checks
     * it for null before forwarding.
     */
    public void release() {
        if (encoder != null) {
            encoder.release();
        }
        callback = null;
    }

    public void pauseRecording() {
        recorder.pauseRecord();
    }

    public void setSpeed(double speed) {
        recorder.setSpeed(speed);
    }

    /**
     * Returns false without recording while a previous finish is pending, and the shared
     * background-music player is paused first in either case.
     */
    public boolean startRecording(int width, int height) {
        BackgroundMusicPlayer.getInstance().pause();
        if (completed) {
            completed = false;
        }
        if (finishing) {
            return false;
        }
        int mode = BeautyManager.getInstance().getCameraMode();
        CameraVideoItem video = BeautyManager.getInstance().getCurrentVideo();
        // In mode 2 with a current video of positive duration, the limit is that video's duration;
        // otherwise it is the preference times 1000, so a preference of 15 gives 15000.
        if (mode == 2 && video != null && video.getDuration() > 0) {
            recorder.setPlaybackPosition(video.getDuration());
        } else {
            recorder.setPlaybackPosition(CameraPreferences.getInstance().getVideoDuration() * 1000L);
        }
        setSpeed(CameraUtils.getSpeedFactor(CameraPreferences.getInstance().getVideoSpeed()));
        long time = System.currentTimeMillis();
        this.width = width;
        this.height = height;
        // The current time in the name gives each session its own file under the video_cache
        // directory.
        videoPath = TuSdkContext.getAppCacheDir("video_cache", false).getAbsolutePath() + "/VID_" + time + ".mp4";
        // Any encoder from an earlier session is released before it is replaced.
        if (encoder != null) encoder.release();
        encoder = new VideoEncoder(recorder);
        encoder.setEnabled(true);
        recorder.startRecord(videoPath, this.width, this.height, new MediaWriter.EncodeListener() {
            @Override
            public void onProgress(SegmentProgress segmentProgress) {
                if (callback != null) {
                    callback.onDataReady(segmentProgress);
                }
            }

            @Override
            public void onResumed() {
                // Video playback takes precedence, and background music is resumed only when no
                // video is playing.
                paused = false;
                if (recorder.isVideoPlaying()) {
                    recorder.setPlaying(true);
                } else if (recorder.isBgmPlaying()){
                    recorder.setBgmActive(true);
                }
            }

            @Override
            public void onLimitReached() {
                // Finish only once and hand the result to the listener
                if (finishing || completed) return;
                // Both flags are set before reset and finishRecording, so a repeated limit event
                // returns at the guard above.
                finishing = true;
                completed = true;
                reset();
                // lastResult is replaced only when the duration check in finishRecording passes,
                // so the callback gets whatever lastResult holds after this call.
                finishRecording();
                if (callback != null) {
                    callback.onPhotoCaptured(getLastResult());
                }
            }

            @Override
            public void onStopped() {
                finishing = false;
            }

            @Override
            public void onPaused() {
                paused = true;
                if (recorder.isVideoPlaying()) {
                    recorder.setPlaying(false);
                } else if (recorder.isBgmPlaying()){
                    recorder.setBgmActive(false);
                }
            }
        });
        encoder.start();
        return true;
    }

    /**
     * Returns false and leaves lastResult untouched when the current duration is under 1000.
     * Otherwise it pauses recording, rewinds and stops video playback, and stores a non-image
     * CameraSaveData for videoPath at the session's size.
     */
    public boolean finishRecording() {
        long duration = getCurrentDuration();
        if (duration < 1000) {
            return false;
        }
        // The recorder is paused rather than stopped; reset is what stops everything in the limit
        // path.
        recorder.pauseRecord();
        if (recorder.isVideoPlaying()) {
            recorder.seekVideo(0);
            recorder.setPlaying(false);
        }
        ImageEntity entity = ImageEntityFactory.create(videoPath, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, width, height, duration);
        lastResult = new CameraSaveData().setImage(false).setWidth(getWidth()).setHeight(getHeight()).setEntity(entity);
        return true;
    }
}
