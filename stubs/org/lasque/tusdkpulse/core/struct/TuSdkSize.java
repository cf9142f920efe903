// Stand-in for the TuSDK size value (org.lasque.tusdkpulse.core.struct.TuSdkSize).
package org.lasque.tusdkpulse.core.struct;

public class TuSdkSize {
    public int width;
    public int height;

    public TuSdkSize() {
    }

    public TuSdkSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static TuSdkSize create(int width, int height) {
        return new TuSdkSize(width, height);
    }

    public boolean isSize() {
        return width > 0 && height > 0;
    }

    /** width / height, 0 when there is no height. */
    public float getRatioFloat() {
        return height == 0 ? 0f : width / (float) height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TuSdkSize && ((TuSdkSize) o).width == width && ((TuSdkSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return "TuSdkSize{" + width + "x" + height + "}";
    }
}
