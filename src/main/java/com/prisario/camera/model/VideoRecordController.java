/*
 * Drives one video recording session through a PipeMediator. startRecording pauses the background
 * music and seeks the mediator to a duration limit. It then sets the speed, builds a timestamped
 * MP4 path in the app cache, starts a fresh AudioRecorder and hands the mediator a callback. That
 * callback forwards segments to the listener and toggles the mediator's pause or video mute as
 * recording resumes or stops. On finish it stops audio and recording, builds a ShotParams from the
 * output path and frame size, and reports it once, with the finished and finishing flags guarding
 * against a repeat.
 */
package com.prisario.camera.model;

import app.camera.pipe.PipeMediator;
import app.camera.pipe.PipeRecorder;
import app.camera.pipe.RecordOutput;
import com.prisario.camera.model.audio.AudioRecorder;
import com.prisario.camera.model.audio.BackgroundMusicPlayer;
import com.prisario.camera.model.photo.ShotParams;
import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.camera.utils.CameraPreferences;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.util.EntityUtils;

import java.util.List;

import org.lasque.tusdkpulse.core.TuSdkContext;

public class VideoRecordController {

    // 录制
    private final PipeMediator recorder;
    /**
     * Cleared by release; every callback checks it for null before use.
     */
    private TuCameraHelper.CameraListener listener;
    /**
     * Filled only by buildResult, so it stays null until a recording of at least one second has
     * been built.
     */
    private ShotParams result;
    /**
     * Frame size from the last startRecording call, used for both the gallery entity and the
     * ShotParams.
     */
    private int height;
    private int width;

    // 录音
    private AudioRecorder audioRecorder;

    /**
     * Replaced on each startRecording; buildResult points the gallery entity at this file.
     */
    private String outputPath;

    /**
     * Set when the finish callback handles the end of a recording; while true, startRecording
     * refuses to start until onFinishReset clears it.
     */
    private boolean finished = false;
    /**
     * Together with finished, keeps onRecordFinished from running its stop-and-report work twice;
     * startRecording clears it.
     */
    private boolean finishing = false;
    /**
     * True between an onRecordResumed and the following onRecordStopped callback.
     */
    private boolean recording;

    public VideoRecordController(PipeMediator recorder, TuCameraHelper.CameraListener listener) {
        this.recorder = recorder;
        this.listener = listener;
    }

    /**
     * Swallows any exception, so stop still goes on to stop the mediator.
     */
    private void releaseAudio() {
        if (audioRecorder == null) {
            return;
        }
        try {
            audioRecorder.stop();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Pausing is left entirely to the mediator; the audio recorder and the flags are not touched.
     */
    public void pause() {
        recorder.discardRecording();
    }

    public ShotParams getResult() {
        return result;
    }

    /**
     * Reports the mediator's segment count, so a status of 0 means no segments yet.
     */
    public int getStatus() {
        return recorder.getSegmentCount();
    }

    public List<PipeRecorder.RecordSegment> getTracks() {
        return recorder.getSegments();
    }

    public long getPosition() {
        return recorder.getBgmPosition();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getDuration() {
        return recorder.getRecordedDuration();
    }

    /**
     * Audio capture is stopped before the mediator; onRecordFinished relies on both being stopped
     * before it builds the result.
     */
    public void stop() {
        releaseAudio();
        recorder.stopRecording();
    }

    public void resume() {
        recorder.getLastSegment();
        if (recorder.isJoinerActive()) {
            recorder.isSeekable(recorder.getRecordedDuration());
        }
    }

    /**
     * Releases the audio recorder but keeps the field, and drops the listener so callbacks
     * arriving later deliver nothing.
     */
    public void release() {
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        listener = null;
    }

    /**
     * The value reaches the mediator as its speed; startRecording passes the scale derived from
     * the saved video speed preference.
     */
    public void setZoom(double zoom) {
        recorder.setSpeed(zoom);
    }

    /**
     * Returns false without starting when a finished recording has not yet been reset by
     * onFinishReset; otherwise true once recording and audio capture are running.
     */
    public boolean startRecording(int width, int height) {
        BackgroundMusicPlayer.getInstance().pause();

        if (finishing) {
            finishing = false;
        }

        if (finished) {
            return false;
        }

        final int joinMode = CameraEffectManager.getInstance().getJoinMode();
        final CameraVideoItem videoItem = CameraEffectManager.getInstance().getVideo();
        // Join mode 2 with a video of positive duration seeks to that video's duration; otherwise
        // the saved duration preference is scaled by 1000, e.g. 15 becomes 15000.
        if (joinMode == 2 && videoItem != null && videoItem.getDuration() > 0L) {
            recorder.seek(videoItem.getDuration());
        } else {
            recorder.seek(CameraPreferences.getInstance().getVideoDuration() * 1000L);
        }

        setZoom(CameraConfigUtils.getZoomScale(CameraPreferences.getInstance().getVideoSpeed()));

        final long timeMillis = System.currentTimeMillis();
        this.width = width;
        this.height = height;
        // The millisecond timestamp keeps each session's file name distinct, e.g. VID_<millis>.mp4
        // in the video_cache directory.
        this.outputPath = TuSdkContext.getAppCacheDir("video_cache", false).getAbsolutePath() + "/VID_" + timeMillis + ".mp4";

        // A recorder left from an earlier session is released before a new one is bound to the
        // mediator.
        if (audioRecorder != null) {
            audioRecorder.release();
        }
        audioRecorder = new AudioRecorder(recorder);
        audioRecorder.setEnabled(true);

        recorder.startRecord(outputPath, this.width, this.height, new PipeRecorder.RecordCallback() {
            @Override
            public void onSegmentRecorded(RecordOutput output) {
                if (listener != null) {
                    listener.onVideoSegment(output);
                }
            }

            @Override
            public void onRecordStopped() {
                // Stopping lifts the mediator's pause when the joiner is active, or else unmutes
                // the video when background music is present; onRecordResumed applies the reverse.
                recording = false;
                if (recorder.isJoinerActive()) {
                    recorder.setPaused(false);
                } else if (recorder.hasBgmContent()) {
                    recorder.setVideoMuted(false);
                }
            }

            @Override
            public void onRecordFinished() {
                // Both flags are set before stop and buildResult, so a repeated call is ignored
                // until onFinishReset and startRecording clear them.
                if (!finished && !finishing) {
                    finished = true;
                    finishing = true;
                    stop();
                    // Nothing is reported when the recording is shorter than one second.
                    if (buildResult() && listener != null) {
                        listener.onPhotoSaved(getResult());
                    }
                }
            }

            @Override
            public void onFinishReset() {
                finished = false;
            }

            @Override
            public void onRecordResumed() {
                recording = true;
                if (recorder.isJoinerActive()) {
                    recorder.setPaused(true);
                } else if (recorder.hasBgmContent()) {
                    recorder.setVideoMuted(true);
                }
            }
        });

        // Audio starts only after the mediator has its output path and callback.
        audioRecorder.start();

        return true;
    }

    /**
     * Returns false and leaves result unchanged below 1000 ms: 800 ms gives false, while 1500 ms
     * pauses the mediator and builds a ShotParams with the stored width and height.
     */
    public boolean buildResult() {
        long duration = getDuration();
        if (duration < 1000L) {
            return false;
        }

        recorder.pauseRecord();

        if (recorder.isJoinerActive()) {
            recorder.isSeekable(0L);
            recorder.setPaused(false);
        }

        // Type code 3 and the measured duration go into the gallery entity for the file at
        // outputPath.
        ImageEntity imageEntity = EntityUtils.createEntity(outputPath, 3, width, height, duration);
        result = new ShotParams().setMirrored(false).setWidth(getWidth()).setHeight(getHeight()).setImageEntity(imageEntity);
        return true;
    }
}
