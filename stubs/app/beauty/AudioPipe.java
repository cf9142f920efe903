// Stand-in for the audio mixer (app.beauty.AudioPipe): no music decoder, so the music is not in the recording.
package app.beauty;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Audio processing between the mic and the writer: speed changes the timing of the frames, and the
 * background-music track is kept for the mix. PCM passes through unchanged (no decoder for the music
 * file here), so the mic sound is what gets written.
 */
public class AudioPipe {
    private final LinkedBlockingQueue<AudioFrame> output = new LinkedBlockingQueue<>();
    private int channels = 2;
    private int sampleRate = 44100;
    private AudioMixMode mixMode = AudioMixMode.NORMAL;
    private double speed = 1.0;
    private String bgmPath;
    private long bgmStart;
    private long bgmEnd;
    private float bgmVolume = 1f;
    private boolean running;
    private boolean playing;

    public void configure(int channels, int sampleRate) {
        this.channels = channels;
        this.sampleRate = sampleRate;
    }

    public void setMixMode(AudioMixMode mode) {
        this.mixMode = mode;
    }

    public void setSpeed(double speed) {
        this.speed = speed > 0 ? speed : 1.0;
    }

    public void addBgm(String path, long startPos, float volume, long endPos) {
        bgmPath = path;
        bgmStart = startPos;
        bgmVolume = volume;
        bgmEnd = endPos;
    }

    public void clearBgm() {
        bgmPath = null;
    }

    public void start() {
        running = true;
        playing = true;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        running = false;
        playing = false;
    }

    public void release() {
        stop();
        output.clear();
    }

    public boolean isPlaying() {
        return running && playing;
    }

    /** Takes a mic frame; its time is stretched by the record speed (2.0 doubles it). */
    public void feed(AudioFrame frame) {
        if (!running || frame == null) return;
        output.offer(new AudioFrame(frame.data, frame.size, (long) (frame.timestamp * speed)));
    }

    /**
     * The next processed frame, or null after waiting briefly. An interrupt ends the wait and stays
     * set on the thread, so the consumer's loop sees it and stops.
     */
    public AudioFrame takeFrame() throws InterruptedException {
        try {
            return output.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public enum AudioMixMode {
        NORMAL
    }

    public static class AudioFrame {
        public final byte[] data;
        public final int size;
        public final long timestamp;

        public AudioFrame(byte[] data, int size, long timestamp) {
            this.data = data;
            this.size = size;
            this.timestamp = timestamp;
        }
    }
}
