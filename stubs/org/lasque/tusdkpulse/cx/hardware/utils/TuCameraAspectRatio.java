// Stand-in for the TuSDK aspect ratio (org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio): a reduced x:y.
package org.lasque.tusdkpulse.cx.hardware.utils;

public class TuCameraAspectRatio {
    private final int x;
    private final int y;

    private TuCameraAspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** w:h reduced by their gcd; an empty size counts as 3:4. */
    public static TuCameraAspectRatio of(int width, int height) {
        if (width <= 0 || height <= 0) return new TuCameraAspectRatio(3, 4);
        int a = width, b = height;
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return new TuCameraAspectRatio(width / a, height / a);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public float toFloat() {
        return x / (float) y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TuCameraAspectRatio && ((TuCameraAspectRatio) o).x == x && ((TuCameraAspectRatio) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
