/*
 * Plays one background music track at a time through a single MediaPlayer, held in a lazily built
 * singleton. Work that touches the player (create, play, pause, volume, release) is queued on a
 * TaskExecutor. Listener callbacks are delivered on the main thread through a Handler on the main
 * looper. Playback loops between a start and an end position: a progress ticker polls the position
 * every 100 ms and rewinds at the end position, and the completion listener rewinds at the end of
 * the file. A request counter set through setPlayRequested gates both play() and the autostart in
 * createPlayer.
 */
package app.music;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.camera.model.audio.CameraMusicItem;
import com.lb.library.LogUtil;
import com.lb.library.ObjectEqualsUtil;

import app.config.CameraPreferences;
import executor.AppDebug;
import com.lb.library.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class BackgroundMusicPlayer {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built player.
     */
    private static volatile BackgroundMusicPlayer instance;
    /**
     * Callbacks added and removed by callers and iterated by the notify methods on the main
     * thread.
     */
    private final List<Listener> listeners;
    private final TaskExecutor executor;
    private final Handler mainHandler;
    private MediaPlayer mediaPlayer;
    /**
     * Applied to both channels of every new player; starts from the stored "bgm_volume"
     * preference, default 1.0.
     */
    private float volume;
    /**
     * Loop start in milliseconds; pause, the completion listener and the ticker all rewind here.
     */
    private int startPosition;
    /**
     * Loop end in milliseconds. The default Integer.MAX_VALUE is never reached by the ticker, so
     * without an explicit end the loop falls back to the completion listener at the end of the
     * file.
     */
    private int endPosition;
    /**
     * Number of open play requests from setPlayRequested; never goes below zero.
     */
    private int requestCount;
    /**
     * Item last passed to setMusic, compared there to skip reloading the same track.
     */
    private CameraMusicItem currentItem;
    /**
     * Playing flag kept by this class, separate from MediaPlayer.isPlaying(); the progress ticker
     * keeps rescheduling only while it is true.
     */
    private boolean playing;

    private BackgroundMusicPlayer() {
        executor = new TaskExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        volume = 1.0f;
        endPosition = Integer.MAX_VALUE;
        volume = CameraPreferences.getInstance().getFloat("bgm_volume", 1.0f);
        listeners = new ArrayList<>();
    }

    public static BackgroundMusicPlayer getInstance() {
        if (instance == null) {
            synchronized (BackgroundMusicPlayer.class) {
                if (instance == null) {
                    instance = new BackgroundMusicPlayer();
                }
            }
        }
        return instance;
    }

    private void postProgressChanged(int progress) {
        notifyProgressChanged(progress);
    }

    /**
     * When called off the main thread, reposts itself through mainHandler, so every listener
     * callback runs on the main thread; the post helper just re-enters this method from the posted
     * runnable.
     */
    private void notifyProgressChanged(int progress) {
        if (AppDebug.isMainThread()) {
            for (Listener listener : listeners) {
                listener.onPlayerProgressChanged(progress);
            }
        } else {
            mainHandler.post(() -> postProgressChanged(progress));
        }
    }

    private void postSourceChanged(CameraMusicItem item) {
        notifySourceChanged(item);
    }

    /**
     * Same main-thread dispatch as notifyProgressChanged.
     */
    private void notifySourceChanged(CameraMusicItem item) {
        if (AppDebug.isMainThread()) {
            for (Listener listener : listeners) {
                listener.onPlayerSourceChanged(item);
            }
        } else {
            mainHandler.post(() -> postSourceChanged(item));
        }
    }

    private void postStateChanged(boolean playing) {
        notifyStateChanged(playing);
    }

    /**
     * Same main-thread dispatch as notifyProgressChanged.
     */
    private void notifyStateChanged(boolean playing) {
        if (AppDebug.isMainThread()) {
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playing);
            }
        } else {
            mainHandler.post(() -> postStateChanged(playing));
        }
    }

    private void release() {
        if (LogUtil.DEBUG) {
            Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer release ");
        }
        releasePlayer();
    }

    /**
     * Clears playing first so a pending ticker stops rescheduling, and nulls mediaPlayer in
     * finally so a failed release still leaves no stale player.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                playing = false;
                mediaPlayer.release();
            } catch (Exception e) {
                LogUtil.error("BackgroundMusicPlayer", e);
            } finally {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Pauses on the executor and rewinds to startPosition, so the next play() starts from the loop
     * start rather than where playback stopped.
     */
    public void pause() {
        executor.execute(new TaskExecutor.Task(32, new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        try {
                            if (LogUtil.DEBUG) {
                                Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer pause ");
                            }
                            playing = false;
                            mediaPlayer.pause();
                            mediaPlayer.seekTo(startPosition);
                            notifyStateChanged(false);
                        } catch (Exception e) {
                            LogUtil.error("BackgroundMusicPlayer", e);
                        }
                    }
                }
            }));
    }

    /**
     * Does nothing while no play request is open or no player exists yet; in the latter case
     * createPlayer can start playback itself once the player is ready.
     */
    public void play() {
        executor.execute(new TaskExecutor.Task(32, new Runnable() {
                @Override
                public void run() {
                    if (requestCount != 0 && mediaPlayer != null) {
                        try {
                            if (LogUtil.DEBUG) {
                                Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer play ");
                            }
                            boolean wasPlaying = playing;
                            mediaPlayer.start();
                            playing = true;
                            notifyStateChanged(true);
                            // Starts the ticker only on a change from not playing to playing, so
                            // repeated play() calls don't spawn parallel polling chains.
                            if (!wasPlaying) {
                                startProgressTicker();
                            }
                        } catch (Exception e) {
                            LogUtil.error("BackgroundMusicPlayer", e);
                        }
                    }
                }
            }));
    }

    // Reports the position every 100 ms while playing and loops back to the start position at the end position.
    private void startProgressTicker() {
        executor.execute(new TaskExecutor.Task(16, new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mediaPlayer != null && playing) {
                            int currentPosition = mediaPlayer.getCurrentPosition();
                            // Example: start 5000, end 20000, polled position 20050 gives a
                            // reported 20000 and a seek back to 5000. The endPosition >
                            // startPosition check skips looping when the range is empty or
                            // inverted.
                            if (endPosition > startPosition && currentPosition >= endPosition) {
                                currentPosition = endPosition;
                                seekAndStart(startPosition);
                            }
                            final int position = currentPosition;
                            // The delayed main-thread runnable reports the position and then
                            // queues the next poll on the executor, giving one poll about every
                            // 100 ms; the chain ends when playing is false or the player is gone.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyProgressChanged(position);
                                    startProgressTicker();
                                }
                            }, 100L);
                        }
                    } catch (Exception e) {
                        LogUtil.error("BackgroundMusicPlayer", e);
                    }
                }
            }));
    }

    /**
     * Notifies listeners with the item being dropped and clears it at once, so a later setMusic
     * with that item reloads it; the player is released on the executor.
     */
    public void stop() {
        notifySourceChanged(currentItem);
        currentItem = null;
        executor.execute(new TaskExecutor.Task(32, () -> release()));
    }

    /**
     * When the item equals the current one, the player is kept and the endPosition argument is
     * ignored; it only resumes if isPlay is set and nothing is playing. Otherwise the loop bounds
     * and current item are replaced and listeners are told; a null item stops playback, a non-null
     * one rebuilds the player.
     */
    public void setMusic(final CameraMusicItem item, final boolean isPlay, final int endPosition) {
        if (ObjectEqualsUtil.isEqual(item, currentItem)) {
            if (isPlay && !playing) {
                play();
            }
            return;
        }
        startPosition = item == null ? 0 : item.getStartPosition();
        this.endPosition = endPosition;
        currentItem = item;
        notifySourceChanged(item);
        if (item == null) {
            stop();
        } else {
            createPlayer(item, isPlay);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs directly on the caller's thread, not on the executor, and moves the loop start back to
     * 0 before pausing and rewinding.
     */
    public void reset() {
        startPosition = 0;
        if (mediaPlayer != null) {
            playing = false;
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        notifyProgressChanged(0);
    }

    /**
     * Takes effect at the ticker's next poll.
     */
    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * seekAndStart ends with start(), so a paused player resumes here at the new start.
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
        seekAndStart(startPosition);
        notifyProgressChanged(startPosition);
    }

    public int getStartPosition() {
        return startPosition;
    }

    // Counts play requests; playback pauses only when no request is left.
    public void setPlayRequested(boolean requested) {
        if (requested) {
            requestCount++;
        } else if (requestCount > 0) {
            requestCount--;
        }
        if (requestCount == 0) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Asks the MediaPlayer itself rather than the playing flag; false when there is no player or
     * the query throws.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            LogUtil.error("BackgroundMusicPlayer", e);
        }
        return false;
    }

    /**
     * Stores the value at once for players built later and applies it to the current one on the
     * executor; the preference is not written here.
     */
    public void setVolume(final float volume) {
        this.volume = volume;
        executor.execute(new TaskExecutor.Task(32, new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != null) {
                        try {
                            if (LogUtil.DEBUG) {
                                Log.e("BackgroundMusicPlayer", "setVolume volume " + volume);
                            }
                            mediaPlayer.setVolume(volume, volume);
                        } catch (Exception e) {
                            LogUtil.error("BackgroundMusicPlayer", e);
                        }
                    }
                }
            }));
    }

    /**
     * Runs entirely on the executor because MediaPlayer.prepare() blocks until the source is
     * ready.
     */
    private void createPlayer(final CameraMusicItem item, final boolean play) {
        executor.execute(new TaskExecutor.Task(32, new Runnable() {
                private void onCompletion(MediaPlayer mp) {
                    seekAndStart(startPosition);
                }

                @Override
                public void run() {
                    // The old player is released before the new one is built, so two players never
                    // play side by side.
                    releasePlayer();
                    MediaPlayer player = null;
                    try {
                        if (LogUtil.DEBUG) {
                            Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer createMediaPlayer :" + item.getFilePath());
                        }
                        player = new MediaPlayer();
                        player.setVolume(volume, volume);
                        // Looping is off; the completion listener rewinds to startPosition and
                        // restarts instead, so the loop starts from the item's start rather than
                        // 0.
                        player.setLooping(false);
                        player.setOnCompletionListener(completedPlayer -> onCompletion(completedPlayer));
                        player.setDataSource(item.getFilePath());
                        player.prepare();
                        player.seekTo(startPosition);
                        // Autostart needs both the caller's play flag and at least one open
                        // request.
                        if (play && requestCount > 0) {
                            if (LogUtil.DEBUG) {
                                Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer createMediaPlayer :start");
                            }
                            playing = true;
                            player.start();
                            startProgressTicker();
                            notifyStateChanged(true);
                        }
                        // Assigned only after prepare and seek succeed, so other tasks never see a
                        // half-built player; on failure mediaPlayer stays null and the new player
                        // is released below.
                        mediaPlayer = player;
                    } catch (Exception e) {
                        LogUtil.error("BackgroundMusicPlayer", e);
                        if (player != null) {
                            try {
                                player.release();
                            } catch (Exception releaseError) {
                                LogUtil.error("BackgroundMusicPlayer", releaseError);
                            }
                        }
                    }
                }
            }));
    }

    /**
     * Used by the ticker, the completion callback and setStartPosition; it leaves the playing flag
     * unchanged.
     */
    public void seekAndStart(int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            LogUtil.error("BackgroundMusicPlayer", e);
        }
    }

    /**
     * Callbacks arrive on the main thread; positions are MediaPlayer milliseconds.
     */
    public interface Listener {
        void onPlayerProgressChanged(int position);

        void onPlayerSourceChanged(CameraMusicItem item);

        void onPlayerStateChanged(boolean playing);
    }
}
