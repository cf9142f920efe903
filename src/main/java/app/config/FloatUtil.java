/*
 * Treats two floats as equal when they differ by less than 0.001, so 1.0004f equals 1.0f but
 * 1.002f does not.
 */
package app.config;

public class FloatUtil {
    public static boolean isNearlyEqual(float left, float right) {
        return Math.abs(left - right) < 1e-3f;
    }
}
