/*
 * Checks the high bar first, then the mid bar; memory and core count must both meet a bar to reach
 * it.
 */
package app.beauty;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rough device tier from memory and cores, without touching GL: 0 low, 1 mid, 2 high.
 */
public class DeviceLevelDetector {
    private static final long GB = 1024L * 1024L * 1024L;

    public static int detectLevel(Context context) {
        // Stays 0 when there is no ActivityManager, and that always yields tier 0.
        long totalMem = 0;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            totalMem = info.totalMem;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        if (totalMem >= 6 * GB && cores >= 8) {
            return 2;
        }
        // Example: 4 GB with 8 cores misses the 6 GB bar and gets 1.
        if (totalMem >= 3 * GB && cores >= 4) {
            return 1;
        }
        return 0;
    }
}
