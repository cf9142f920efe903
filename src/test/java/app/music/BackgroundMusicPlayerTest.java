/*
 * Drives the BackgroundMusicPlayer singleton over Robolectric's ShadowMediaPlayer with a fake 60 s
 * track, playing the window from 1000 to 3000 ms. A listener records the play states and progress
 * ticks. Simulated time is then advanced until the window has wrapped, and the test checks where
 * and how the position looped.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lb.library.AppManager;
import com.prisario.camera.model.audio.CameraMusicItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundMusicPlayerTest {

    @Test
    public void previewLoopsTheChosenWindowAndReportsProgress() throws Exception {
        AppManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Clears the singleton so that getInstance() builds a fresh player for this test.
        Field field = BackgroundMusicPlayer.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        String path = "/sdcard/Music/loop.mp3";
        // ShadowMediaPlayer can only prepare a data source that has registered media info: here a
        // duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        CameraMusicItem item = new CameraMusicItem();
        item.setFilePath(path);
        item.setStartPosition(1000);

        List<Integer> progress = new ArrayList<>();
        List<Boolean> states = new ArrayList<>();
        BackgroundMusicPlayer player = BackgroundMusicPlayer.getInstance();
        player.addListener(new BackgroundMusicPlayer.Listener() {
            @Override
            public void onPlayerProgressChanged(int position) {
                progress.add(position);
            }

            @Override
            public void onPlayerSourceChanged(CameraMusicItem source) {
            }

            @Override
            public void onPlayerStateChanged(boolean playing) {
                states.add(playing);
            }
        });
        // Play is requested before the music is set, so playback can start as soon as the source
        // is ready.
        player.setPlayRequested(true);
        player.setMusic(item, true, 3000);
        // Advances the looper clock by 6 s in all, in 100 ms steps, which passes the 2000 ms
        // window more than once; the real sleeps give any background work time to post.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The short sleep and final idle deliver the state change to false that the last assert
        // expects.
        player.setPlayRequested(false);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, states.get(0));
        assertEquals(Boolean.FALSE, states.get(states.size() - 1));
        assertTrue("progress reported: " + progress, progress.size() > 20);
        // playback starts at the window's start (reported from the second tick on: the first comes
        // as the player starts, before its seek lands), its end sends it back there, and it stays inside
        int wrap = -1;
        // wrap is the first index whose position falls below the one before it, which is where the
        // end of the window sent playback back.
        for (int i = 1; i < progress.size() && wrap < 0; i++) {
            if (progress.get(i) < progress.get(i - 1)) {
                wrap = i;
            }
        }
        assertTrue("looped back to the start: " + progress, wrap > 0);
        assertEquals(3000, (int) progress.get(wrap - 1));
        for (int position : progress.subList(1, progress.size())) {
            assertTrue("inside the window: " + progress, position <= 3000 && position >= 1000);
        }
    }
}
