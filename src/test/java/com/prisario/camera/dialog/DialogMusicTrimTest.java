/*
 * A Robolectric test that checks scrolling the trim dialog's waveform sets the start of the looped
 * window. It writes 60 s of 8-bit samples at 8 kHz to a temporary file, opens DialogMusicTrim for
 * it and waits for the waveform to be computed. Private fields of AudioWaveView and the dialog are
 * read by reflection, since no accessors are used here. After a layout at 1016×200 the wave has a
 * total width. Moving the wave left by a quarter of that width should set the player start to 15
 * s, the labels to 00:15–00:30, and the dialog's item to the same start.
 */
package com.prisario.camera.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lb.library.AppManager;
import com.prisario.camera.activity.ActivityMusicSearch;
import com.prisario.camera.activity.WelcomeActivity;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.prisario.camera.model.wave.AudioWaveView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.music.BackgroundMusicPlayer;
import photo.selfie.sweet.effect.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogMusicTrimTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scrollingTheWavePicksTheWindowThePlayerLoops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppManager.getInstance().init(app);
        shadowOf(app).grantPermissions(WelcomeActivity.getPermission());
        // 60 s of 8 kHz 8-bit samples
        File file = folder.newFile("song.wav");
        // One byte per sample: 8000 × 60 = 480000 bytes.
        byte[] samples = new byte[8000 * 60];
        for (int i = 0; i < samples.length; i++) {
            // This gives a sawtooth from -100 up to 99 that repeats every 200 samples, so every
            // part of the track has a nonzero amplitude.
            samples[i] = (byte) ((i % 200) - 100);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(samples);
        }
        CameraMusicItem item = new CameraMusicItem();
        item.setTitle("Song");
        item.setFilePath(file.getPath());
        // 60000 ms matches the written samples: 480000 / 8000 = 60 s.
        item.setDuration(60000);

        ActivityMusicSearch host = Robolectric.buildActivity(ActivityMusicSearch.class).setup().get();
        DialogMusicTrim.create(item).show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        DialogMusicTrim dialog = null;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogMusicTrim) {
                dialog = (DialogMusicTrim) fragment;
            }
        }
        assertNotNull(dialog);
        AudioWaveView wave = dialog.getView().findViewById(R.id.dialog_trim_wave);
        // The waveform result is private and appears once the background computation finishes, so
        // the test polls it through reflection.
        Field result = AudioWaveView.class.getDeclaredField("mAudioWaveResult");
        result.setAccessible(true);
        long end = System.currentTimeMillis() + 30000;
        // The test idles the main looper until the result is set or 30 s pass; the assertion below
        // reports a timeout.
        while (result.get(wave) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("waveform computed", result.get(wave));
        // The total wave width is known only after a layout, and 1016 × 200 is an arbitrary
        // nonzero size.
        wave.layout(0, 0, 1016, 200);
        Field total = AudioWaveView.class.getDeclaredField("mWaveTotalWidth");
        total.setAccessible(true);
        float waveWidth = total.getFloat(wave);
        assertTrue(waveWidth > 0);

        // a quarter of the way into the 60 s wave: the 15 s window starts at 15 s
        wave.setTranslateX(-waveWidth / 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15000, BackgroundMusicPlayer.getInstance().getStartPosition());
        assertEquals("00:15", ((TextView) dialog.getView().findViewById(R.id.dialog_trim_start_time)).getText().toString());
        // The end label is the start plus the 15 s window: 15 s + 15 s = 00:30.
        assertEquals("00:30", ((TextView) dialog.getView().findViewById(R.id.dialog_trim_end_time)).getText().toString());
        // Save hands the item with this start to the camera
        Field music = DialogMusicTrim.class.getDeclaredField("mCameraMusicItem");
        music.setAccessible(true);
        assertEquals(15000, ((CameraMusicItem) music.get(dialog)).getStartPosition());
    }
}
