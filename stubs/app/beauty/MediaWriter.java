// Stand-in for the video encoder (app.beauty.MediaWriter): no encoder, so the saved video is not playable.
package app.beauty;

import android.os.Handler;
import android.os.Looper;

import com.lorvinia.pulse.filter.Image;
import com.lorvinia.pulse.utils.gl.GLContext;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Segmented video recorder. Each startWriter opens a segment; frames add their time (times the
 * record speed) until pause, stop or the duration limit. Listener calls arrive on the main thread.
 * A recording ends with stop, or with a pause while no segment is open (the app closing it to save
 * it); the next start then begins a new, empty one. There is no encoder behind it: on pause, stop
 * and the removal of a segment the recording is written to the path as an MP4 container header
 * followed by the segment table.
 */
public class MediaWriter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<RecordSegment> segments = new ArrayList<>();
    private EncodeListener listener;
    private String path;
    private int width;
    private int height;
    private int channels;
    private int sampleRate;
    private double speed = 1.0;
    private long limit;
    private long lastFrameTime = -1;
    private boolean recording;
    private boolean ended;

    public void setEncodeListener(EncodeListener listener) {
        this.listener = listener;
    }

    public synchronized void start(String path, int width, int height, int channels, int sampleRate, Object audioFormat,
                                   int videoCount, GLContext glContext, boolean softEncode, Object extra) {
        if (ended) {
            ended = false;
            segments.clear();
        }
        this.path = path;
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.sampleRate = sampleRate;
    }

    /** Opens a new segment and starts taking frames. */
    public void startWriter() {
        synchronized (this) {
            if (recording || (limit > 0 && getRecordedDuration() >= limit)) return;
            segments.add(new RecordSegment());
            lastFrameTime = -1;
            recording = true;
        }
        post(() -> listener.onResumed());
    }

    public void pause() {
        if (!finishSegment()) {
            synchronized (this) {
                ended = true;
            }
            return;
        }
        post(() -> listener.onPaused());
    }

    public void stop() {
        finishSegment();
        synchronized (this) {
            ended = true;
        }
        post(() -> listener.onStopped());
    }

    /** The duration limit in ms (0: none). */
    public synchronized void seek(long limitMs) {
        this.limit = limitMs;
    }

    public synchronized void setSpeed(double speed) {
        this.speed = speed > 0 ? speed : 1.0;
    }

    /** Adds a frame at the given time in ms; true while recording (the frame is consumed). */
    public boolean addFrame(Image image, long timeMs) {
        boolean reachedLimit;
        SegmentProgress progress;
        synchronized (this) {
            if (!recording) return false;
            RecordSegment current = segments.get(segments.size() - 1);
            if (lastFrameTime >= 0 && timeMs > lastFrameTime) {
                current.duration += (long) ((timeMs - lastFrameTime) * speed);
            }
            lastFrameTime = timeMs;
            reachedLimit = limit > 0 && getRecordedDuration() >= limit;
            if (reachedLimit) {
                current.duration -= getRecordedDuration() - limit;
            }
            progress = new SegmentProgress();
            progress.setSegments(new ArrayList<>(segments), limit > 0 ? limit : Math.max(1, getRecordedDuration()));
        }
        image.release();
        post(() -> listener.onProgress(progress));
        if (reachedLimit) {
            finishSegment();
            post(() -> listener.onLimitReached());
        }
        return true;
    }

    public synchronized void writeAudio(byte[] data, int size, long timestamp) {
        if (recording) segments.get(segments.size() - 1).audioBytes += size;
    }

    /** Drops the whole recording. */
    public synchronized void clearFrames() {
        recording = false;
        segments.clear();
    }

    public synchronized long getRecordedDuration() {
        long total = 0;
        for (RecordSegment s : segments) total += s.duration;
        return total;
    }

    /** The end of the recording: the duration limit, also where the background music stops. */
    public synchronized long getBgmPosition() {
        return limit;
    }

    public synchronized int getSegmentCount() {
        return segments.size();
    }

    public synchronized List<RecordSegment> getSegments() {
        return new ArrayList<>(segments);
    }

    /** Takes the last segment off the recording (delete of the last take) and returns it. */
    public synchronized RecordSegment getCurrentSegment() {
        if (recording || segments.isEmpty()) return null;
        RecordSegment removed = segments.remove(segments.size() - 1);
        writeFile();
        return removed;
    }

    private boolean finishSegment() {
        synchronized (this) {
            if (!recording) return false;
            recording = false;
        }
        writeFile();
        return true;
    }

    private synchronized void writeFile() {
        if (path == null) return;
        long audioBytes = 0;
        for (RecordSegment s : segments) audioBytes += s.audioBytes;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            byte[] table = ("w=" + width + ";h=" + height + ";ch=" + channels + ";rate=" + sampleRate + ";audio=" + audioBytes
                    + ";segments=" + segments).getBytes("UTF-8");
            out.writeInt(8 + table.length);
            out.writeBytes("free");
            out.write(table);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void post(Runnable call) {
        if (listener == null) return;
        mainHandler.post(() -> {
            if (listener != null) call.run();
        });
    }

    public static class RecordSegment {
        /** ms of recorded video */
        public long duration;
        long audioBytes;

        @Override
        public String toString() {
            return String.valueOf(duration);
        }
    }

    public interface EncodeListener {
        void onProgress(SegmentProgress progress);

        void onResumed();

        void onLimitReached();

        void onStopped();

        void onPaused();
    }
}
