/*
 * Plain JUnit tests of AudioWaveCalculator on a generated mono WAV file. calculate should give one
 * amplitude per 50 ms, scaled by 128: loud values for the square-wave half and zero for the silent
 * half. resample should stretch or shrink that array to any requested length. A stated duration
 * that is too short, or a missing file, should give a failed result with null data.
 */
package com.prisario.camera.model.wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioWaveCalculatorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A mono 8 kHz 8-bit WAV: the first half a loud square wave, the second half silence.
     */
    private File writeWav(int durationMs) throws IOException {
        // For 4000 ms: 8000 × 4000 / 1000 = 32000 samples, one byte each.
        int samples = 8000 * durationMs / 1000;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: 36 header bytes plus the data.
        buffer.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        // The fmt chunk is 16 bytes: format 1 (PCM), one channel, 8000 Hz, a byte rate of 8000, a
        // block align of 1 and 8 bits per sample.
        buffer.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        buffer.put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            // The first half alternates +100 and -100 on each sample, and the second half is 0.
            buffer.put(i < samples / 2 ? (byte) ((i & 1) == 0 ? 100 : -100) : 0);
        }
        File file = folder.newFile("tone.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        return file;
    }

    @Test
    public void waveFollowsTheSamplesOfTheFile() throws IOException {
        File wav = writeWav(4000);
        AudioWaveResult result = AudioWaveCalculator.calculate(wav.getPath(), 4000);

        assertTrue(result.isSucceed());
        assertEquals(4000, result.getDuration());
        float[] data = result.getData();
        // one value per 50 ms
        assertEquals(80, data.length);
        // loud first half (skipping the chunk holding the header), silent second half
        for (int i = 1; i < 39; i++) {
            // A peak of 100 scaled by 128 is about 0.78.
            assertEquals("loud sample " + i, 100 / 128f, data[i], 0.01f);
        }
        for (int i = 41; i < 80; i++) {
            assertEquals("silent sample " + i, 0f, data[i], 0f);
        }

        float[] lines = AudioWaveCalculator.resample(data, 200);
        assertEquals(200, lines.length);
        assertTrue(lines[11] > 0.2f);
        assertEquals(0f, lines[190], 0f);
        assertEquals(20, AudioWaveCalculator.resample(data, 20).length);
    }

    @Test
    public void shortOrMissingAudioGivesNoWave() throws IOException {
        File wav = writeWav(4000);
        // The same 4 s file with a stated duration of 1000 ms fails and gives no data.
        AudioWaveResult tooShort = AudioWaveCalculator.calculate(wav.getPath(), 1000);
        assertFalse(tooShort.isSucceed());
        assertNull(tooShort.getData());

        // A missing file also yields a failed result rather than an exception.
        AudioWaveResult missing = AudioWaveCalculator.calculate(new File(folder.getRoot(), "none.mp3").getPath(), 4000);
        assertFalse(missing.isSucceed());
        assertNull(missing.getData());
    }
}
