/*
 * Plays three short camera sounds (countdown beep, focus complete and shutter) through one
 * SoundPool held by a single process-wide instance. loadSounds builds the pool on the AppDebug
 * executor and releases any earlier pool first. Each play method posts its own task to the same
 * executor. Every task locks SoundPlayer.class, so a play waits for a running load and does
 * nothing if no pool exists yet. Each play is gated by a CameraPreferences flag that is read on
 * the calling thread, before anything is posted.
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

/**
 * The suppression covers the pre-Lollipop SoundPool constructor and the stream-type constant used
 * with it.
 */
@SuppressWarnings("deprecation")
public class SoundPlayer {
    private final static SoundPlayer instance = new SoundPlayer();
    /**
     * Read and replaced only inside blocks that lock SoundPlayer.class; a new pool replaces the
     * old one on each loadSounds.
     */
    private SoundPool soundPool;
    /**
     * These ids come from load on the current pool and are reassigned on every reload, together
     * with the other two ids.
     */
    private int beepSoundId;
    private int focusSoundId;
    private int shutterSoundId;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public void loadSounds(final Context context) {
        AppDebug.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SoundPlayer.class) {
                    if (soundPool != null) {
                        // The previous pool is released, so calling loadSounds again does not keep
                        // two pools alive; the ids below are then reloaded for the new pool.
                        soundPool.release();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // With a single stream, starting a sound while another is playing makes
                        // the pool stop one of them.
                        soundPool = new SoundPool.Builder().
                                setMaxStreams(1).setAudioAttributes(new AudioAttributes.Builder().
                                        setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
                    } else {
                        soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
                    }
                    // SoundPool loads samples asynchronously, so a play issued before a sample
                    // finishes loading returns 0 and makes no sound.
                    beepSoundId = soundPool.load(context, R.raw.beep_once, 1);
                    focusSoundId = soundPool.load(context, R.raw.focus_complete, 1);
                    shutterSoundId = soundPool.load(context, R.raw.shutter, 1);
                }
            }
        });
    }


    public void playBeep() {
        if (CameraPreferences.getInstance().isCountDownSound()) {
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (SoundPlayer.class) {
                        if (soundPool != null) {
                            // Both channels play at full volume, with priority 0, no looping (loop
                            // 0) and normal rate 1.0; the other two sounds use the same arguments.
                            soundPool.play(beepSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                        }
                    }
                }
            });
        }
    }

    public void playFocusComplete() {
        // The focus sound is opt-out: it plays unless the disable flag is set, while the beep and
        // shutter each need their own flag to be on.
        if (!CameraPreferences.getInstance().isDisableFocusBeep()) {
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (SoundPlayer.class) {
                        if (soundPool != null) {
                            soundPool.play(focusSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                        }
                    }
                }
            });
        }
    }

    public void playShutter() {
        if (CameraPreferences.getInstance().isCaptureSound()) {
            AppDebug.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (SoundPlayer.class) {
                        if (soundPool != null) {
                            soundPool.play(shutterSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                        }
                    }
                }
            });
        }
    }
}
