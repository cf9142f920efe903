package com.lb.library.progress;

public class ProgressUtil {

    /** Position of value within [min, max] as a fraction 0..1 (0 when the range is empty). */
    public static float normalize(float min, float max, float value) {
        return max == min ? 0f : (value - min) / (max - min);
    }
}
