/*
 * Holds one process-wide MediaPlayer that plays a chosen music item from a start position and
 * jumps back there when playback reaches an end position or the track completes. Creating,
 * starting, pausing, releasing and volume changes run as tasks on a TaskExecutor. Listener
 * notifications always reach the main thread, either directly or by posting to a main-looper
 * Handler. setPlayRequested keeps a counter of play requests, and play does nothing while the
 * counter is zero. setMusic swaps the source, and a self-rescheduling progress task reports the
 * position about every 100 ms while playing.
 */
package com.prisario.camera.model.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.camera.utils.CameraPreferences;
import com.lb.library.DebugFlags;
import com.lb.library.ObjectUtils;
import com.lb.library.thread.TaskExecutor;
import com.lb.library.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class BackgroundMusicPlayer {

    /**
     * Created lazily in getInstance with double-checked locking; volatile makes the published
     * instance visible across threads.
     */
    private static volatile BackgroundMusicPlayer instance;

    private final boolean enabled;

    /**
     * Notifications iterate this list on the main thread.
     */
    private final List<PlayerListener> listeners;
    private final TaskExecutor executor;
    /**
     * Main-looper handler that moves listener notifications and progress ticks onto the main
     * thread.
     */
    private final Handler handler;

    /**
     * Assigned only after prepare and the initial seek succeed in createMediaPlayer, and nulled by
     * releasePlayer.
     */
    private MediaPlayer mediaPlayer;
    private boolean playing;
    /**
     * Loaded from the bgm_volume preference and applied to each new player; setVolume changes it
     * without saving.
     */
    private float volume = 1f;

    /**
     * Counter kept by setPlayRequested, never below zero; play is ignored at zero, and a new
     * player starts only when it is positive.
     */
    private int playRequests;

    private CameraMusicItem currentItem;
    /**
     * Start of the playing range in milliseconds; pause, completion and the end-of-range check all
     * seek back here.
     */
    private int position;
    /**
     * End of the range; the MAX_VALUE default never triggers the end check, and the check is also
     * skipped when this does not exceed position.
     */
    private int endPosition = Integer.MAX_VALUE;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private BackgroundMusicPlayer() {
        enabled = true;
        executor = new TaskExecutor();
        handler = new Handler(Looper.getMainLooper());
        volume = CameraPreferences.getInstance().getFloat("bgm_volume", 1f);
        listeners = new ArrayList<>();
    }

    /**
     * Off the main thread this posts reportSourceChanged, which calls back in from the main thread
     * and takes the direct branch; the state and progress notifiers work the same way.
     */
    private void notifySourceChanged(final CameraMusicItem newItem) {
        if (ThreadUtil.isMainThread()) {
            for (PlayerListener listener : listeners) {
                listener.onPlayerSourceChanged(newItem);
            }
        } else {
            handler.post(() -> reportSourceChanged(newItem));
        }
    }

    private void notifyStateChanged(final boolean playing) {
        if (ThreadUtil.isMainThread()) {
            for (PlayerListener listener : listeners) {
                listener.onPlayerStateChanged(playing);
            }
        } else {
            handler.post(() -> reportStateChanged(playing));
        }
    }

    /**
     * playing is cleared before release and the field is nulled in finally, so the reference is
     * dropped even if release throws.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                playing = false;
                mediaPlayer.release();
            } catch (Exception e) {
                DebugFlags.logError("BackgroundMusicPlayer", e);
            } finally {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Each run samples the position once, then posts a delayed main-thread step that notifies and
     * schedules the next run, so ticks continue until the player is gone or playing is false.
     */
    private void startProgressTimer() {
        TaskExecutor.Task progressTask = new TaskExecutor.Task(16, new Runnable() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null && playing) {
                        int progress = mediaPlayer.getCurrentPosition();
                        // Range looping: with position 5000 and endPosition 20000, a reading of
                        // 20040 is reported as 20000 and playback jumps back to 5000.
                        if (endPosition > position && progress >= endPosition) {
                            progress = endPosition;
                            seekTo(position);
                        }
                        final int finalProgress = progress;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyProgress(finalProgress);
                                startProgressTimer();
                            }
                        }, 100L);
                    }
                } catch (Exception e) {
                    DebugFlags.logError("BackgroundMusicPlayer", e);
                }
            }
        });
        executor.execute(progressTask);
    }

    /**
     * The old player is released first, and the new one is prepared synchronously and seeked to
     * position before it is stored. On any failure it is released and mediaPlayer stays null.
     */
    private void createMediaPlayer(CameraMusicItem item, boolean isCanPlay) {
        executor.execute(new TaskExecutor.Task(32, new Runnable() {
            @Override
            public void run() {
                releasePlayer();
                MediaPlayer mPlayer = null;
                try {
                    if (DebugFlags.debug) {
                        Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer createMediaPlayer :" + item.getFilePath());
                    }
                    mPlayer = new MediaPlayer();
                    mPlayer.setVolume(volume, volume);
                    mPlayer.setLooping(false);
                    mPlayer.setOnCompletionListener(mp -> onCompletion(mp));
                    mPlayer.setDataSource(item.getFilePath());
                    mPlayer.prepare();
                    mPlayer.seekTo(position);

                    // Playback starts here only if the caller allowed it and at least one play
                    // request is outstanding; otherwise the player waits prepared at position.
                    if (isCanPlay && playRequests > 0) {
                        if (DebugFlags.debug) {
                            Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer createMediaPlayer :start");
                        }
                        playing = true;
                        mPlayer.start();
                        startProgressTimer();
                        notifyStateChanged(true);
                    }

                    mediaPlayer = mPlayer;
                } catch (Exception e) {
                    DebugFlags.logError("BackgroundMusicPlayer", e);
                    if (mPlayer != null) {
                        try {
                            mPlayer.release();
                        } catch (Exception releaseError) {
                            DebugFlags.logError("BackgroundMusicPlayer", releaseError);
                        }
                    }
                }
            }

            // Completion is handled like reaching endPosition: seekTo restarts from position, so
            // the track loops.
            private void onCompletion(MediaPlayer mp) {
                seekTo(position);
            }
        }));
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

    private void notifyProgress(final int progress) {
        if (ThreadUtil.isMainThread()) {
            for (PlayerListener listener : listeners) {
                listener.onPlayerProgressChanged(progress);
            }
        } else {
            handler.post(() -> reportProgress(progress));
        }
    }

    private void reportSourceChanged(CameraMusicItem newItem) {
        notifySourceChanged(newItem);
    }

    private void reportStateChanged(boolean playing) {
        notifyStateChanged(playing);
    }

    private void reportProgress(int progress) {
        notifyProgress(progress);
    }

    /**
     * Pausing also seeks back to position, so the next play starts the range from its beginning.
     */
    public void pause() {
        executor.execute(new TaskExecutor.Task(32, new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    try {
                        if (DebugFlags.debug) {
                            Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer pause ");
                        }
                        playing = false;
                        mediaPlayer.pause();
                        mediaPlayer.seekTo(position);
                        notifyStateChanged(false);
                    } catch (Exception e) {
                        DebugFlags.logError("BackgroundMusicPlayer", e);
                    }
                }
            }
        }));
    }

    public void play() {
        executor.execute(new TaskExecutor.Task(32, new Runnable() {
            @Override
            public void run() {
                // Ignored while no play request is pending, even if a player exists.
                if (playRequests == 0) {
                    return;
                }
                if (mediaPlayer != null) {
                    try {
                        if (DebugFlags.debug) {
                            Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer play ");
                        }
                        mediaPlayer.start();
                        playing = true;
                        notifyStateChanged(true);
                        startProgressTimer();
                    } catch (Exception e) {
                        DebugFlags.logError("BackgroundMusicPlayer", e);
                    }
                }
            }
        }));
    }

    /**
     * Listeners hear the current item before the player is released on the executor; from setMusic
     * this is null, since currentItem was already cleared.
     */
    public void clearItem() {
        notifySourceChanged(currentItem);
        executor.execute(new TaskExecutor.Task(32, new Runnable() {
            @Override
            public void run() {
                release();
            }
        }));
    }

    private void release() {
        if (DebugFlags.debug) {
            Log.e("BackgroundMusicPlayer", "BackgroundMusicPlayer release ");
        }
        releasePlayer();
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs on the calling thread, not the executor; resetting position to 0 makes later pauses and
     * loops return to the track start.
     */
    public void rewind() {
        position = 0;
        MediaPlayer player = mediaPlayer;
        try {
            if (player != null) {
                player.pause();
                player.seekTo(0);
            }
        } catch (Exception e) {
            DebugFlags.logError("BackgroundMusicPlayer", e);
        }
        notifyProgress(0);
    }

    /**
     * Runs on the calling thread and restarts the player after seeking, so it also resumes a
     * paused player; the parameter shadows the field, leaving the stored loop start unchanged.
     */
    public void seekTo(int position) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(position);
                mediaPlayer.start();
            }
        } catch (Exception e) {
            DebugFlags.logError("BackgroundMusicPlayer", e);
        }
    }

    /**
     * Passing the current item again only resumes playback when allowed and not already playing;
     * endPosition is not updated in that case.
     */
    public void setMusic(CameraMusicItem item, boolean isCanPlay, int endPosition) {
        if (ObjectUtils.isEqual(item, currentItem)) {
            if (isCanPlay && !playing) {
                play();
            }
            return;
        }
        // A new item's own start position becomes the loop start; null resets it to 0.
        this.position = item == null ? 0 : item.getStartPosition();
        this.endPosition = endPosition;
        this.currentItem = item;
        notifySourceChanged(item);
        if (this.currentItem == null) {
            clearItem();
        } else {
            createMediaPlayer(item, isCanPlay);
        }
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * Moves the loop start and jumps there at once, which through seekTo also starts the player.
     */
    public void setStartPosition(int startPosition) {
        position = startPosition;
        seekTo(startPosition);
        notifyProgress(startPosition);
    }

    /**
     * True increments and false decrements without going below zero, e.g. true, true, false leaves
     * 1 and keeps playing; only a count of zero pauses.
     */
    public void setPlayRequested(boolean isPlay) {
        if (isPlay) {
            playRequests = playRequests + 1;
        } else if (playRequests > 0) {
            playRequests = playRequests - 1;
        }
        if (playRequests == 0) {
            pause();
        } else {
            play();
        }
    }

    /**
     * The field changes at once so later players use it, while an existing player is updated on
     * the executor.
     */
    public void setVolume(final float volume) {
        this.volume = volume;
        TaskExecutor.Task task = new TaskExecutor.Task(32, new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    try {
                        if (DebugFlags.debug) {
                            Log.e("BackgroundMusicPlayer", "setVolume volume " + volume);
                        }
                        mediaPlayer.setVolume(volume, volume);
                    } catch (Exception e) {
                        DebugFlags.logError("BackgroundMusicPlayer", e);
                    }
                }
            }
        });
        executor.execute(task);
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Queries the MediaPlayer rather than the playing flag; returns false when there is no player
     * or the query throws.
     */
    public boolean isPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
            DebugFlags.logError("BackgroundMusicPlayer", e);
        }
        return false;
    }

    /**
     * Callbacks are delivered on the main thread.
     */
    public interface PlayerListener {
        void onPlayerProgressChanged(int position);

        void onPlayerStateChanged(boolean playing);

        void onPlayerSourceChanged(CameraMusicItem item);
    }
}
