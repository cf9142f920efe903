/*
 * Plays three short camera sounds (countdown beep, focus complete, shutter) from one SoundPool
 * owned by a process-wide singleton. loadSounds must run before any play call can sound. Each play
 * method checks its preference and then posts a task to the AppDebug executor. Loading and playing
 * tasks all lock the class object, so a reload never interleaves with a play. A play task that
 * finds no pool yet is skipped silently.
 */
package com.prisario.camera.model;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import app.config.CameraPreferences;
import executor.AppDebug;

import photo.selfie.sweet.effect.camera.R;

public class ShutterSoundPlayer {
    private static final ShutterSoundPlayer INSTANCE = new ShutterSoundPlayer();
    /**
     * Null until the first loadSounds task runs, and replaced on every reload.
     */
    private SoundPool soundPool;
    private int shutterSoundId;
    private int beepSoundId;
    private int focusSoundId;

    private ShutterSoundPlayer() {
    }

    public static ShutterSoundPlayer getInstance() {
        return INSTANCE;
    }

    public void loadSounds(Context context) {
        AppDebug.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ShutterSoundPlayer.class) {
                    // Releases the previous pool so repeated loadSounds calls do not keep older
                    // pools and their samples alive.
                    if (soundPool != null) {
                        soundPool.release();
                    }
                    // The Builder exists only from API 21; both branches allow one stream on
                    // notification audio, so a new sound can cut off one still playing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        soundPool = new SoundPool.Builder()
                                .setMaxStreams(1)
                                .setAudioAttributes(new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .build())
                                .build();
                    } else {
                        soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
                    }
                    // SoundPool decodes samples asynchronously, so a play issued right after
                    // loading may find its sample not ready and produce nothing.
                    beepSoundId = soundPool.load(context, R.raw.beep_once, 1);
                    focusSoundId = soundPool.load(context, R.raw.focus_complete, 1);
                    shutterSoundId = soundPool.load(context, R.raw.shutter, 1);
                }
            }
        });
    }

    public void playBeep() {
        // The beep plays only when the countdown-sound preference is on.
        if (CameraPreferences.getInstance().isCountDownSound()) {
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (ShutterSoundPlayer.class) {
                        if (soundPool != null) {
                            // Full left and right volume, priority 0, no loop, normal rate.
                            soundPool.play(beepSoundId, 1, 1, 0, 0, 1);
                        }
                    }
                }
            });
        }
    }

    public void playFocusComplete() {
        // The preference is a disable flag, so the focus sound plays by default.
        if (!CameraPreferences.getInstance().isDisableFocusBeep()) {
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (ShutterSoundPlayer.class) {
                        if (soundPool != null) {
                            soundPool.play(focusSoundId, 1, 1, 0, 0, 1);
                        }
                    }
                }
            });
        }
    }

    public void playShutter() {
        // The shutter plays only when the capture-sound preference is on.
        if (CameraPreferences.getInstance().isCaptureSound()) {
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (ShutterSoundPlayer.class) {
                        if (soundPool != null) {
                            soundPool.play(shutterSoundId, 1, 1, 0, 0, 1);
                        }
                    }
                }
            });
        }
    }
}
