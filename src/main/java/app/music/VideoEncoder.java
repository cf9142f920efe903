/*
 * Captures microphone audio while a video records. start() opens an AudioRecord and runs readLoop
 * on a new thread until stop() clears running. Each buffer goes to the pipe stamped with a time
 * counted from samples read. start() may follow stop(), since it releases any old recorder first,
 * and release() frees the last one.
 */
package app.music;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import app.beauty.PipeMediator;

/**
 * Mic recorder for video recording: reads 16-bit stereo PCM at 44100 Hz on its own thread and
 * hands each buffer to the pipe with its time in microseconds.
 */
public class VideoEncoder {
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 2;

    private final PipeMediator pipe;
    private boolean enabled;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean running;

    public VideoEncoder(PipeMediator pipe) {
        this.pipe = pipe;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void start() {
        // A second start while recording never spawns a second thread.
        if (!enabled || running) return;
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minSize, 4096);
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            // no mic (or no permission): the video is recorded without sound
            if (audioRecord != null) audioRecord.release();
            audioRecord = null;
            return;
        }
        // Set only after recording has started, so a failed start leaves the encoder stopped.
        running = true;
        final AudioRecord record = audioRecord;
        thread = new Thread(() -> readLoop(record, bufferSize), "VideoEncoder-mic");
        thread.start();
    }

    private void readLoop(AudioRecord record, int bufferSize) {
        long startMs = SystemClock.elapsedRealtime();
        long samples = 0;
        while (running) {
            // Each read gets its own array, so this loop never writes again to a buffer it has
            // passed to the pipe.
            byte[] buffer = new byte[bufferSize];
            int read = record.read(buffer, 0, buffer.length);
            // A zero or negative result (an error code) is retried after 10 ms for as long as
            // running is set.
            if (read <= 0) {
                SystemClock.sleep(10);
                continue;
            }
            // The time comes from the frames read before this buffer, at 4 bytes per frame.
            // Example: after one 4096-byte buffer that is 1024 frames, so the next buffer is
            // stamped 1024 * 1000000 / 44100 = 23219 us.
            long ptsUs = samples * 1000000L / SAMPLE_RATE;
            samples += read / (2 * CHANNELS);
            pipe.enqueueAudio(buffer, read, ptsUs);
            // keep real time when the source answers faster than the mic would
            long ahead = samples * 1000L / SAMPLE_RATE - (SystemClock.elapsedRealtime() - startMs);
            if (ahead > 0) SystemClock.sleep(ahead);
        }
    }

    public void stop() {
        running = false;
        if (thread != null) {
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null) {
            try {
                // Throws IllegalStateException when the recorder is not recording, which is
                // ignored; the recorder is kept for release().
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void release() {
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }
}
