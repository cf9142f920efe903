/*
 * Treats two floats as equal when they differ by less than 0.001.
 */
package com.prisario.camera.utils;

public class FloatUtils {
    public static boolean isApproximatelyEqual(float left, float right) {
        float approximation = 0.001F;
        return Math.abs(left - right) < approximation;
    }
}
