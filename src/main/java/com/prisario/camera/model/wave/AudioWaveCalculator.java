/*
 * Builds a coarse loudness curve for an audio file and can stretch or shrink it to a display
 * width. calculate takes a duration in milliseconds, or asks extractDuration when it is 0. It cuts
 * the file's raw bytes into one chunk per 50 ms and stores a level from 0 to 1 per chunk in an
 * AudioWaveResult. resample shares no state with it and maps any such array to a requested length.
 */
package com.prisario.camera.model.wave;

import android.media.MediaMetadataRetriever;

import com.lb.library.IoUtil;
import com.lb.library.LogUtil;
import com.lb.library.ObjectEqualsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioWaveCalculator {

    /**
     * Every early return hands back a fresh result whose succeed flag was never set. An exception
     * during reading is logged and also returns an unsucceeded result with no data.
     */
    public static AudioWaveResult calculate(String path, int duration) {
        AudioWaveResult result = new AudioWaveResult();
        if (duration == 0) {
            duration = extractDuration(path);
        }
        // Durations of one second or less give no curve, including the 0 returned when the
        // duration lookup fails.
        if (duration <= 1000) {
            return result;
        }
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return result;
        }
        // one sample for every 50 ms of audio
        int size = duration / 50;
        // This is the number of bytes per sample. For example, 10000 ms gives 200 samples, and a
        // 400000-byte file then gives 2000-byte chunks. A file with fewer bytes than samples gives
        // 0 and an empty result.
        int rate = (int) (file.length() / size);
        if (rate <= 0) {
            return result;
        }
        float[] original = new float[size];
        byte[] rectData = new byte[rate];
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            for (int i = 0; i < size; i++) {
                // rectData is never empty here, so read returns at least one byte or -1. Ending
                // the file early leaves the remaining samples at 0.
                int len = fis.read(rectData);
                if (len == -1) {
                    break;
                }
                float sum = 0f;
                // Only the first three bytes of a chunk, or fewer if fewer were read, are
                // averaged. Math.abs of a byte ranges from 0 to 128, so a level is at most 384 / 3
                // / 128 = 1.
                int countedBytes = Math.min(3, len);
                for (int j = 0; j < countedBytes; j++) {
                    byte b = rectData[j];
                    sum = sum + Math.abs(b);
                }
                original[i] = sum / countedBytes / 128.0f;
            }
            result.setSegmentCount(50);
            result.setDuration(duration);
            result.setData(original);
            result.setSucceed(true);
        } catch (Exception e) {
            LogUtil.error("AudioWaveCalculator", e);
        } finally {
            IoUtil.closeQuietly(fis);
        }
        return result;
    }

    /**
     * Maps output position i to source index (int)(i * (length - 1) / finalSize). When shrinking,
     * each position copies that index. When growing, only the first position mapping to each index
     * copies it, and the repeats get the mean of both neighbours, except a repeat in the last
     * slot. For length 3 and finalSize 4 the indexes are 0, 0, 1, 1, so slot 1 becomes
     * (original[0] + original[1]) / 2 and slot 3 stays 0. original must be non-empty whenever
     * finalSize is positive.
     */
    public static float[] resample(float[] original, int finalSize) {
        float[] last = new float[finalSize];
        if (finalSize < original.length) {
            float zoomSize = (original.length - 1) / (float) finalSize;
            for (int i = 0; i < finalSize; i++) {
                int index = (int) (i * zoomSize);
                last[i] = original[index];
            }
        } else {
            float zoomSize = (original.length - 1) / (float) finalSize;
            int[] minMap = new int[finalSize];
            int minCount = 0;
            int lastIndex = -1;
            for (int i = 0; i < finalSize; i++) {
                int index = (int) (i * zoomSize);
                if (index != lastIndex) {
                    last[i] = original[index];
                    lastIndex = index;
                    continue;
                } else {
                    if (i > 0 && i < finalSize - 1) {
                        minMap[minCount] = i;
                        minCount++;
                    }
                }
            }
            // positions that repeated a source index take the mean of their neighbours
            for (int i = 0; i < minCount; i++) {
                int index = minMap[i];
                if (last[index] != 0) {
                    continue;
                }
                // Repeats are filled left to right, so inside a run of repeats each slot uses the
                // value just filled on its left and a still-zero slot on its right.
                last[index] = (last[index - 1] + last[index + 1]) / 2.0f;
            }
        }
        return last;
    }

    /**
     * Returns the duration in milliseconds from the media metadata, or 0 when reading it throws.
     * The retriever is released in every case, and a failure to release is only printed.
     */
    private static int extractDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return ObjectEqualsUtil.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
        } catch (Exception e) {
            LogUtil.error("AudioWaveCalculator", e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
