/*
 * Holds what AudioWaveCalculator.calculate produces: a success flag, the duration in milliseconds
 * and one level per 50 ms. A new instance has succeed false, duration 0 and null data, which is
 * what every early return in calculate hands back.
 */
package com.prisario.camera.model.wave;

import java.util.Arrays;

public class AudioWaveResult {
    private boolean succeed;
    private int duration;
    private float[] data;

    public AudioWaveResult() {
    }

    public float[] getData() {
        return data;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setData(float[] data) {
        this.data = data;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSegmentCount(int segmentCount) {
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    @Override
    public String toString() {
        return "AudioWaveResult{" +
                "succeed=" + succeed +
                ", duration=" + duration +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
