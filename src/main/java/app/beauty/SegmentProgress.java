/*
 * Holds the running total time and the fraction of a target length reached at the end of each
 * recorded segment.
 */
package app.beauty;

import com.lb.library.CollectionUtil;

import java.util.List;

public class SegmentProgress {
    private float[] progress = new float[0];
    private long[] cumulativeTimes = new long[0];

    public long getTotalTime() {
        int size = CollectionUtil.size(cumulativeTimes);
        // The last cumulative time is the total, and no segments gives 0.
        if (size > 0) {
            return cumulativeTimes[size - 1];
        }
        return 0L;
    }

    public float[] getProgress() {
        return progress;
    }

    public void setSegments(List<MediaWriter.RecordSegment> items, long totalTime) {
        // Builds fresh arrays and swaps both in at the end. For example, durations 2000 and 3000
        // with a total of 10000 give times 2000 and 5000 and progress 0.2 and 0.5, each capped at
        // 1.
        float[] progress = new float[items.size()];
        long[] cumulativeTimes = new long[items.size()];
        if (progress.length > 0) {
            long elapsed = 0;
            for (int index = 0; index < progress.length; ++index) {
                elapsed += items.get(index).duration;
                cumulativeTimes[index] = elapsed;
                progress[index] = Math.min(1.0f, elapsed / (float) totalTime);
            }
        }
        this.progress = progress;
        this.cumulativeTimes = cumulativeTimes;
    }

    public void setLastEntry(final float lastProgress, final long time) {
        // Overwrites the last entry in place, which also changes any array that getProgress
        // returned earlier. Empty arrays are left alone.
        if (progress.length > 0) {
            progress[progress.length - 1] = lastProgress;
        }
        if (cumulativeTimes.length > 0) {
            cumulativeTimes[cumulativeTimes.length - 1] = time;
        }
    }
}
