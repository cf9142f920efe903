/*
 * Holds the camera's effect state in one process-wide instance: the live sticker, per-category
 * makeup stickers, the chosen beauty filter style, background music, microphone settings and the
 * video composed beside the camera. Each setter records its value first and pushes it into the
 * attached PipeMediator's video joiner only when an engine is present. attachRenderEngine then
 * replays everything recorded onto a newly attached engine, and detaching with null clears the
 * pending and current media through reset. Callbacks that receive an asset path match it against
 * pending items before applying them. The UI learns of changes through EventBus posts.
 */
package com.prisario.camera.model;

import android.app.Activity;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.prisario.camera.model.audio.CameraMusicItem;
import com.prisario.camera.model.beauty.BeautyItem;
import com.prisario.camera.model.sticker.StickerItem;
import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.toast.ToastBuilder;
import com.lb.library.CollectionUtil;
import com.lb.library.AppManager;
import com.lb.library.DensityUtil;
import com.lb.library.LogUtil;
import com.lb.library.ObjectEqualsUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;

import sticker.StickerGroup;
import sticker.StickerItemFactory;
import sticker.StickerItemHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.config.CameraPreferences;
import app.config.FloatUtil;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerLocalPackage;

import photo.selfie.sweet.effect.camera.R;

import app.beauty.MediaUtils;
import app.beauty.PipeMediator;
import app.beauty.BeautyFilterController;
import app.beauty.LipstickColors;
import app.layout.IconLayout;
import app.music.BackgroundMusicPlayer;
import app.makeup.StickerSelection;
import beauty.BeautyStore;
import event.MusicChangedEvent;
import event.VideoRectEvent;
import event.PreviewRatioEvent;
import org.greenrobot.eventbus.EventBus;

public class BeautyManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile BeautyManager sInstance;
    /**
     * Makeup stickers keyed by the category names "Blush", "Eyebrow", "Eyelash", "Eyeliner",
     * "Eyeshadow", "Facial" and "Lipstick". A setter called with null stores a null value, and
     * attachRenderEngine skips such entries. A setter that returns early on a missing file stores
     * nothing.
     */
    private final HashMap<String, StickerItem> stickerMap = new HashMap<>();
    /**
     * Music waiting for applyPendingMusic to receive a matching HTTP path; playMusic and reset
     * clear it.
     */
    private CameraMusicItem pendingMusic;
    private CameraVideoItem currentVideo;
    private PipeMediator renderEngine;
    /**
     * Set only by setPendingSticker together with stickerCallback, and never cleared here, so
     * every later onStickerUpdated with the same mask path posts another StickerSelection.
     */
    private StickerItem stickerTarget;
    /**
     * Sticker that onStickerUpdated applies once its mask path arrives; setSticker, resetSticker
     * and reset clear it.
     */
    private StickerItem pendingSticker;
    /**
     * Ratio-bound sticker dropped by switchStickerForRatio, kept so it can be restored; any
     * setSticker call clears it.
     */
    private StickerItem previousSticker;
    private StickerGroup stickerCallback;
    /**
     * Stash for currentMusic while toggleSavedMusic(false) has silenced it.
     */
    private CameraMusicItem savedMusic;
    private CameraMusicItem currentMusic;
    /**
     * Mode 2 makes applyJoinerLayout compose currentVideo with the camera. Mode 1 with recorded
     * segments also makes setSticker reject stickers bound to another ratio.
     */
    private int cameraMode;
    /**
     * Index handed to LipstickColors.getColor; read only when setLipstickSticker runs with a
     * non-null sticker.
     */
    private int lipstickColor = 2;
    private int outputMode = 0;
    private final BeautyStore beautyStore = new BeautyStore();
    /**
     * Key of the chosen filter style; "" means none is chosen, and attachRenderEngine and
     * applyBeautyCategory test for that value.
     */
    private String selectedBeauty = "";
    /**
     * Starts as NONE rather than null, so setSticker, attachRenderEngine and switchStickerForRatio
     * call its methods without a null check.
     */
    private StickerItem activeSticker = StickerItemFactory.NONE;
    /**
     * Seeded from the "duet_layout" preference, then overwritten with the type of the layout that
     * applyJoinerLayout actually uses.
     */
    private int duetLayout;

    private BeautyManager() {
        this.duetLayout = CameraPreferences.getInstance().getInt("duet_layout", 0);
    }

    /**
     * Double-checked locking: the unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads from both constructing it.
     */
    public static BeautyManager getInstance() {
        if (sInstance == null) {
            synchronized (BeautyManager.class) {
                if (sInstance == null) {
                    sInstance = new BeautyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Plays pendingMusic only when path equals its HTTP path. path must be non-null, since equals
     * is called on it. playMusic then clears pendingMusic, so the same path cannot trigger
     * playback twice.
     */
    public void applyPendingMusic(String path) {
        if (this.pendingMusic != null && path.equals(this.pendingMusic.getHttpPath())) {
            playMusic(this.pendingMusic);
        }
    }

    public void onStickerUpdated(String assetPath) {
        // setSticker clears the pending field, so keep a local reference
        StickerItem pending = this.pendingSticker;
        // When setSticker refuses the sticker (ratio conflict, already active, or its file cannot
        // be installed), no events are posted. A -1 preview ratio means the sticker is not bound
        // to any ratio, so no PreviewRatioEvent is needed.
        if (pending != null && assetPath.equals(pending.getMaskPath()) && setSticker(null, pending, false)) {
            EventBus.getDefault().post(new StickerItemHolder(pending));
            if (pending.getPreviewRatio() != -1) {
                EventBus.getDefault().post(new PreviewRatioEvent(pending.getPreviewRatio()));
            }
        }
        // Runs independently of the pending-sticker branch, so one asset path can both apply a
        // sticker and post a selection.
        StickerItem target = this.stickerTarget;
        if (target != null && assetPath.equals(target.getMaskPath())) {
            EventBus.getDefault().post(new StickerSelection(target, this.stickerCallback));
        }
    }

    /**
     * Clears only media and pending selections; activeSticker, makeup stickers, savedMusic and the
     * beauty settings survive a detach.
     */
    public void reset() {
        this.pendingSticker = null;
        this.currentVideo = null;
        this.pendingMusic = null;
        this.currentMusic = null;
    }

    /**
     * Drops the active sticker when it is bound to another preview ratio, and restores
     * the previously dropped sticker once its ratio is selected again.
     */
    public void switchStickerForRatio(Activity activity, int targetRatio) {
        // Example: the active sticker is bound to ratio 2 and targetRatio is 1, so a toast
        // appears, the sticker falls back to NONE and is remembered. A later call with ratio 2
        // restores it. previousSticker is assigned after setSticker because setSticker clears that
        // field.
        StickerItem current = activeSticker;
        int currentRatio = current.getPreviewRatio();
        if (currentRatio != -1 && currentRatio != targetRatio) {
            showRatioToast(activity, currentRatio);
            StickerItem none = StickerItemFactory.NONE;
            setSticker(activity, none, false);
            previousSticker = current;
            EventBus.getDefault().post(new StickerItemHolder(none));
        } else {
            // setSticker clears previousSticker, so keep a local reference
            StickerItem previous = previousSticker;
            if (previous != null && previous.getPreviewRatio() == targetRatio) {
                setSticker(activity, previous, false);
                EventBus.getDefault().post(new StickerItemHolder(previous));
            }
        }
    }

    /**
     * Ratio types 0, 1 and 2 pick their own message; any other value falls through to the 1:1
     * message. A null activity shows nothing, which is how applyJoinerLayout suppresses the toast.
     */
    private void showRatioToast(Activity activity, int ratioType) {
        if (activity == null) return;
        int resId;
        if (ratioType == 0) {
            resId = R.string.sticker_ratio_support_full;
        } else if (ratioType == 1) {
            resId = R.string.sticker_ratio_support_16_9;
        } else if (ratioType == 2) {
            resId = R.string.sticker_ratio_support_4_3;
        } else {
            resId = R.string.sticker_ratio_support_1_1;
        }
        // Places the toast 96dp below the status bar so it sits under the top of the screen rather
        // than over it.
        int yOffset = DensityUtil.dp2px(activity, 96.0F) + ScreenUtil.getStatusBarHeight(activity);
        com.prisario.toast.Toast.show(new ToastBuilder(activity).setText(resId).setConfig(new com.prisario.toast.ToastConfig().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL).setYOffset(yOffset)));
    }

    /**
     * Matches with List.contains, so the active sticker is reset when any element equals it. The
     * other stickers in the list are not touched.
     */
    public void onStickersRemoved(List<StickerItem> removed) {
        if (!removed.contains(activeSticker)) return;
        resetSticker();
    }

    /**
     * Without an engine nothing happens, not even a ratio update. force re-applies the preview
     * ratio even when the camera already uses it. In mode 2 with a video, it derives the ratio and
     * layout from the video and configures both media sources. Otherwise it only syncs the ratio
     * with the preference, then restores background music.
     */
    public void applyJoinerLayout(boolean force) {
        PipeMediator engine = renderEngine;
        if (engine == null) return;
        CameraVideoItem video = currentVideo;
        if (video != null && cameraMode == 2) {
            TuSdkSize videoSize = TuSdkSize.create(video.getWidth(), currentVideo.getHeight());
            if (LogUtil.DEBUG) {
                Log.e("TuDataHelper", "setJoiner videoPath:" + currentVideo.getPath());
                Log.e("TuDataHelper", "setJoiner videoSize:" + videoSize);
            }
            int ratioType;
            // A visible video dictates the preview ratio from its own size and rotation; a hidden
            // one leaves the saved preference in charge.
            if (currentVideo.getVisible()) {
                ratioType = CameraUtils.getAspectType(videoSize, currentVideo.getRotation());
            } else {
                ratioType = CameraPreferences.getInstance().getPreviewRatio();
            }
            if (force || TuCameraHelper.getInstance().getPreviewRatio() != ratioType) {
                TuCameraHelper.getInstance().setPreviewRatio(ratioType);
                // Passing null as the activity swaps ratio-bound stickers without showing a toast.
                switchStickerForRatio(null, ratioType);
            }
            IconLayout layout;
            // An exported video fixes the layout from its aspect. setDuetLayout clears that flag,
            // so the user's saved layout choice takes over.
            if (currentVideo.getExported()) {
                layout = IconLayout.forAspect(videoSize, currentVideo.getRotation());
            } else {
                layout = IconLayout.forType(CameraPreferences.getInstance().getInt("duet_layout", 0));
            }
            duetLayout = layout.getType();
            TuSdkSize cameraSize = TuCameraHelper.getInstance().getPreviewSize();
            if (LogUtil.DEBUG) {
                Log.e("TuDataHelper", "setJoiner currentRenderSize:" + cameraSize);
            }
            // compute must run before the four rect getters below, which read the results it
            // stores on the layout.
            layout.compute(videoSize, currentVideo.getRotation(), cameraSize);
            RectF cameraRectF = layout.getFitRect();
            RectF cameraDstRectF = layout.getHalfRect();
            RectF videoSrcRectF = layout.getSourceRect();
            RectF videoDstRectF = layout.getIconRect();
            boolean disableHwDecode = !currentVideo.getHardwareDecodeSupport();
            if (LogUtil.DEBUG) {
                Log.e("TuDataHelper", "setJoiner cameraRectF:" + cameraRectF + " cameraDstRect:" + cameraDstRectF + " videoSrcRect:" + videoSrcRectF + " videoDstRect:" + videoDstRectF + " hardwareDecodeSupport:" + !disableHwDecode);
            }
            // Without audio in the video, an empty audio path and 0 are passed. Otherwise the
            // video's audio path is used, with its duration in the argument after the 0L.
            long audioStart = 0;
            String audioPath = "";
            if (currentVideo.getHasAudio()) {
                audioPath = currentVideo.getAudioPath();
                audioStart = currentVideo.getDuration();
            }
            // Posted before the sources are set, so listeners get the overlay position for the new
            // layout.
            EventBus.getDefault().post(new VideoRectEvent(layout.getIconPosition()));
            engine.setMediaSources(currentVideo.getPath(), audioPath, cameraRectF, cameraDstRectF, videoSrcRectF, videoDstRectF, 0L, audioStart, disableHwDecode);
        } else {
            int ratio = CameraPreferences.getInstance().getPreviewRatio();
            if (force || ratio != TuCameraHelper.getInstance().getPreviewRatio()) {
                TuCameraHelper.getInstance().setPreviewRatio(ratio);
            }
        }
        // Mode 2 keeps the video's own audio, so background music is left alone there.
        if (cameraMode == 2) return;
        // Leaving mode 2 while the video still plays clears it, and a VideoRectEvent with null is
        // posted in place of a position.
        if (engine.isVideoPlaying()) {
            engine.clearBgm();
            EventBus.getDefault().post(new VideoRectEvent(null));
        }
        CameraMusicItem musicItem = getCurrentMusic();
        // Music that is already playing is not re-set, so playback does not restart on every
        // layout pass. No music at all clears the source with an empty path.
        if (musicItem != null && !engine.isBgmPlaying()) {
            engine.setBgmSource(musicItem.getFilePath(), musicItem.getStartPosition(), musicItem.getDuration());
        } else if (musicItem == null) {
            engine.setBgmSource("", 0L, 0L);
        }
    }

    /**
     * BeautyStore calls applyBeautyItem for the items of the category. Categories 2 and 3 also
     * drop the chosen filter style and zero its strength in the engine, but only when a style was
     * chosen.
     */
    public void applyBeautyCategory(int category) {
        beautyStore.applyToCategory(category, this::applyBeautyItem);
        if ((category == 2 || category == 3) && !"".equals(selectedBeauty)) {
            selectedBeauty = "";
            PipeMediator engine = renderEngine;
            if (engine != null) {
                engine.getVideoJoiner().setFilterName("");
                engine.getVideoJoiner().setFilterStrength(0.0F);
            }
        }
    }

    /**
     * Group-type items carry no value of their own and are skipped. The return value goes back to
     * BeautyStore and is false in every case.
     */
    private boolean applyBeautyItem(BeautyItem item) {
        if (!item.isGroupType()) {
            PipeMediator engine = renderEngine;
            if (engine != null) {
                item.applyTo(engine.getVideoJoiner());
            }
        }
        return false;
    }

    /**
     * The key is stored even without an engine so that attachRenderEngine can apply it later with
     * the style's saved progress as its strength.
     */
    public void setBeautyStyle(String styleKey) {
        selectedBeauty = styleKey;
        PipeMediator engine = renderEngine;
        if (engine == null) return;
        BeautyFilterController joiner = engine.getVideoJoiner();
        joiner.setFilterName(styleKey);
        joiner.setFilterStrength(beautyStore.getItem(styleKey).getProgress());
    }

    /**
     * false stashes the current music and silences it; true brings back the stash. Example: track
     * A plays, toggle(false) gives saved=A and an empty source, and toggle(true) resumes A from
     * its start position.
     */
    public void toggleSavedMusic(boolean useSaved) {
        if (!useSaved) savedMusic = currentMusic;
        currentMusic = useSaved ? savedMusic : null;
        PipeMediator engine = renderEngine;
        if (engine != null) {
            String path = "";
            long start = 0;
            long duration = 0;
            if (currentMusic != null) {
                path = currentMusic.getFilePath();
                start = currentMusic.getStartPosition();
                duration = currentMusic.getDuration();
            }
            engine.setBgmSource(path, start, duration);
        }
        EventBus.getDefault().post(new MusicChangedEvent(currentMusic));
    }

    /**
     * The volume is persisted under "bgm_volume" and sent to both the engine and
     * BackgroundMusicPlayer, so either player uses the same level.
     */
    public void setMusicVolume(float volume) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            engine.setBgmVolume(volume);
        }
        CameraPreferences.getInstance().putFloat("bgm_volume", volume);
        BackgroundMusicPlayer.getInstance().setVolume(volume);
    }

    /**
     * Toggles the whole filter chain in the engine without changing any stored beauty value.
     */
    public void setBeautyEnabled(boolean enabled) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            engine.getVideoJoiner().setFiltersEnabled(enabled);
        }
    }

    /**
     * null disables blush. Otherwise the sticker's group file is registered with
     * StickerLocalPackage once, if its id is unknown, and the first sticker of that group is used
     * at the sticker's scale. A missing file, empty bundle name or failed registration returns
     * before stickerMap is updated. Without an engine the item is only stored, and
     * attachRenderEngine applies it later.
     */
    public void setBlushSticker(StickerItem sticker) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            if (sticker == null) {
                engine.getVideoJoiner().setBlushEnabled(false);
            } else {
                if (!StickerLocalPackage.shared().containsGroupId(sticker.getItemId())) {
                    File maskFile = new File(sticker.getPath());
                    if (!maskFile.exists()) return;
                    String bundleName = sticker.getMaster();
                    if (TextUtils.isEmpty(bundleName)) return;
                    if (!StickerLocalPackage.shared().addStickerGroupFile(maskFile, sticker.getItemId(), bundleName))
                        return;
                }
                // Assumes the registered group holds at least one sticker; only the first one is
                // used.
                engine.getVideoJoiner().setBlushId(StickerLocalPackage.shared().getStickerGroup(sticker.getItemId()).stickers.get(0).stickerId);
                engine.getVideoJoiner().setBlushOpacity(sticker.getScale());
            }
        }
        stickerMap.put("Blush", sticker);
    }

    /**
     * A null video is allowed and makes applyJoinerLayout take the branch that only syncs the
     * preview ratio.
     */
    public void setVideo(CameraVideoItem video) {
        currentVideo = video;
        applyJoinerLayout(false);
    }

    /**
     * Stores a sticker and group for onStickerUpdated, which posts them as a StickerSelection once
     * the sticker's mask path arrives.
     */
    public void setPendingSticker(StickerItem sticker, StickerGroup group) {
        stickerTarget = sticker;
        stickerCallback = group;
    }

    public void setPendingMusic(CameraMusicItem music) {
        pendingMusic = music;
    }

    public void setSelectedSticker(StickerItem sticker) {
        pendingSticker = sticker;
    }

    /**
     * Clearing exported makes applyJoinerLayout pick the layout from this saved type rather than
     * from the video's aspect.
     */
    public void setDuetLayout(int layoutType) {
        if (currentVideo != null) {
            currentVideo.setExported(false);
        }
        duetLayout = layoutType;
        CameraPreferences.getInstance().putInt("duet_layout", layoutType);
        applyJoinerLayout(false);
    }

    /**
     * Same flow as setBlushSticker, using the joiner's brow calls and the "Eyebrow" key.
     */
    public void setEyebrowSticker(StickerItem sticker) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            if (sticker == null) {
                engine.getVideoJoiner().setBrowEnabled(false);
            } else {
                if (!StickerLocalPackage.shared().containsGroupId(sticker.getItemId())) {
                    File maskFile = new File(sticker.getPath());
                    if (!maskFile.exists()) return;
                    String bundleName = sticker.getMaster();
                    if (TextUtils.isEmpty(bundleName)) return;
                    if (!StickerLocalPackage.shared().addStickerGroupFile(maskFile, sticker.getItemId(), bundleName))
                        return;
                }
                engine.getVideoJoiner().setBrowId(StickerLocalPackage.shared().getStickerGroup(sticker.getItemId()).stickers.get(0).stickerId);
                engine.getVideoJoiner().setBrowOpacity(sticker.getScale());
            }
        }
        stickerMap.put("Eyebrow", sticker);
    }

    /**
     * Only stored; nothing here reads it except getOutputMode.
     */
    public void setOutputMode(int mode) {
        outputMode = mode;
    }

    /**
     * Same flow as setBlushSticker, using the eyelash calls and the "Eyelash" key.
     */
    public void setEyelashSticker(StickerItem sticker) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            if (sticker == null) {
                engine.getVideoJoiner().setEyelashEnabled(false);
            } else {
                if (!StickerLocalPackage.shared().containsGroupId(sticker.getItemId())) {
                    File maskFile = new File(sticker.getPath());
                    if (!maskFile.exists()) return;
                    String bundleName = sticker.getMaster();
                    if (TextUtils.isEmpty(bundleName)) return;
                    if (!StickerLocalPackage.shared().addStickerGroupFile(maskFile, sticker.getItemId(), bundleName))
                        return;
                }
                engine.getVideoJoiner().setEyelashId(StickerLocalPackage.shared().getStickerGroup(sticker.getItemId()).stickers.get(0).stickerId);
                engine.getVideoJoiner().setEyelashOpacity(sticker.getScale());
            }
        }
        stickerMap.put("Eyelash", sticker);
    }

    /**
     * Same flow as setBlushSticker, using the eyeline calls and the "Eyeliner" key.
     */
    public void setEyelinerSticker(StickerItem sticker) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            if (sticker == null) {
                engine.getVideoJoiner().setEyelineEnabled(false);
            } else {
                if (!StickerLocalPackage.shared().containsGroupId(sticker.getItemId())) {
                    File maskFile = new File(sticker.getPath());
                    if (!maskFile.exists()) return;
                    String bundleName = sticker.getMaster();
                    if (TextUtils.isEmpty(bundleName)) return;
                    if (!StickerLocalPackage.shared().addStickerGroupFile(maskFile, sticker.getItemId(), bundleName))
                        return;
                }
                engine.getVideoJoiner().setEyelineId(StickerLocalPackage.shared().getStickerGroup(sticker.getItemId()).stickers.get(0).stickerId);
                engine.getVideoJoiner().setEyelineOpacity(sticker.getScale());
            }
        }
        stickerMap.put("Eyeliner", sticker);
    }

    /**
     * Same flow as setBlushSticker, using the eyeshadow calls and the "Eyeshadow" key.
     */
    public void setEyeshadowSticker(StickerItem sticker) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            if (sticker == null) {
                engine.getVideoJoiner().setEyeshadowEnabled(false);
            } else {
                if (!StickerLocalPackage.shared().containsGroupId(sticker.getItemId())) {
                    File maskFile = new File(sticker.getPath());
                    if (!maskFile.exists()) return;
                    String bundleName = sticker.getMaster();
                    if (TextUtils.isEmpty(bundleName)) return;
                    if (!StickerLocalPackage.shared().addStickerGroupFile(maskFile, sticker.getItemId(), bundleName))
                        return;
                }
                engine.getVideoJoiner().setEyeshadowId(StickerLocalPackage.shared().getStickerGroup(sticker.getItemId()).stickers.get(0).stickerId);
                engine.getVideoJoiner().setEyeshadowOpacity(sticker.getScale());
            }
        }
        stickerMap.put("Eyeshadow", sticker);
    }

    /**
     * Same flow as setBlushSticker, using the facial calls and the "Facial" key.
     */
    public void setFacialSticker(StickerItem sticker) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            if (sticker == null) {
                engine.getVideoJoiner().setFacialEnabled(false);
            } else {
                if (!StickerLocalPackage.shared().containsGroupId(sticker.getItemId())) {
                    File maskFile = new File(sticker.getPath());
                    if (!maskFile.exists()) return;
                    String bundleName = sticker.getMaster();
                    if (TextUtils.isEmpty(bundleName)) return;
                    if (!StickerLocalPackage.shared().addStickerGroupFile(maskFile, sticker.getItemId(), bundleName))
                        return;
                }
                engine.getVideoJoiner().setFacialId(StickerLocalPackage.shared().getStickerGroup(sticker.getItemId()).stickers.get(0).stickerId);
                engine.getVideoJoiner().setFacialOpacity(sticker.getScale());
            }
        }
        stickerMap.put("Facial", sticker);
    }

    /**
     * Unlike the other makeup setters, no file is registered: the item id, cast to int, is the lip
     * color, and the style comes from lipstickColor. A new lipstick color therefore takes effect
     * only on the next call here.
     */
    public void setLipstickSticker(StickerItem sticker) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            BeautyFilterController joiner = engine.getVideoJoiner();
            if (sticker == null) {
                joiner.setLipEnabled(false);
            } else {
                joiner.setLipEnabled(true);
                renderEngine.getVideoJoiner().setLipStyle(LipstickColors.getColor(lipstickColor));
                renderEngine.getVideoJoiner().setLipColor((int) sticker.getItemId());
                renderEngine.getVideoJoiner().setLipOpacity(sticker.getScale());
            }
        }
        stickerMap.put("Lipstick", sticker);
    }

    public void setLipstickColor(int colorIndex) {
        lipstickColor = colorIndex;
    }

    /**
     * Changes only the engine's opacity. The stored sticker's scale is untouched, and
     * attachRenderEngine later takes the scale from beautyStore instead. Unknown categories are
     * ignored.
     */
    public void setMakeupIntensity(String category, float scale) {
        if (renderEngine == null) return;
        if ("Lipstick".equals(category)) {
            renderEngine.getVideoJoiner().setLipOpacity(scale);
        } else if ("Blush".equals(category)) {
            renderEngine.getVideoJoiner().setBlushOpacity(scale);
        } else if ("Eyebrow".equals(category)) {
            renderEngine.getVideoJoiner().setBrowOpacity(scale);
        } else if ("Eyeshadow".equals(category)) {
            renderEngine.getVideoJoiner().setEyeshadowOpacity(scale);
        } else if ("Eyeliner".equals(category)) {
            renderEngine.getVideoJoiner().setEyelineOpacity(scale);
        } else if ("Eyelash".equals(category)) {
            renderEngine.getVideoJoiner().setEyelashOpacity(scale);
        } else if ("Facial".equals(category)) {
            renderEngine.getVideoJoiner().setFacialOpacity(scale);
        }
    }

    /**
     * Disabling sends volume 0 but keeps "mic_volume", so enabling again restores the saved level.
     */
    public void setMicEnabled(boolean enabled) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            engine.setMicVolume(enabled ? getMicVolume() : 0);
        }
        CameraPreferences.getInstance().putBoolean("mic_enable", enabled);
    }

    /**
     * Applies the volume to the engine even while the mic is disabled, since the "mic_enable" flag
     * is not checked here.
     */
    public void setMicVolume(float volume) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            engine.setMicVolume(volume);
        }
        CameraPreferences.getInstance().putFloat("mic_volume", volume);
    }

    /**
     * null clears the music and sends an empty source. A file that MediaUtils cannot probe shows a
     * toast and returns before any state changes, so pendingMusic stays set.
     */
    public void playMusic(CameraMusicItem music) {
        if (music != null) {
            if (MediaUtils.probeAudio(music.getFilePath()) == null) {
                ToastUtil.show(AppManager.getInstance().getContext(), R.string.unsupport_media_file);
                return;
            }
        }
        pendingMusic = null;
        currentMusic = music;
        PipeMediator engine = renderEngine;
        if (engine != null) {
            String path = "";
            long start = 0;
            long duration = 0;
            if (music != null) {
                path = music.getFilePath();
                start = music.getStartPosition();
                duration = music.getDuration();
            }
            engine.setBgmSource(path, start, duration);
        }
        if (LogUtil.DEBUG) Log.e("jdoe", "setMusic :" + music);
        EventBus.getDefault().post(new MusicChangedEvent(music));
    }

    /**
     * Turns off all seven makeup categories in the engine and forgets their stickers;
     * lipstickColor and the beauty values stay.
     */
    public void clearMakeup() {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            engine.getVideoJoiner().setLipEnabled(false);
            engine.getVideoJoiner().setBlushEnabled(false);
            engine.getVideoJoiner().setBrowEnabled(false);
            engine.getVideoJoiner().setEyeshadowEnabled(false);
            engine.getVideoJoiner().setEyelineEnabled(false);
            engine.getVideoJoiner().setEyelashEnabled(false);
            engine.getVideoJoiner().setFacialEnabled(false);
        }
        stickerMap.clear();
    }

    /**
     * Replays recorded state onto the new engine in this order: mic level, beauty parameters,
     * filter style, live sticker, then makeup stickers. null detaches the engine and calls reset.
     */
    public void attachRenderEngine(PipeMediator engine) {
        renderEngine = engine;
        if (engine != null) {
            engine.setMicVolume(isMicEnabled() ? getMicVolume() : 0);
            BeautyFilterController joiner = renderEngine.getVideoJoiner();
            joiner.applyBeautyParams(beautyStore);

            if (!"".equals(selectedBeauty)) {
                BeautyItem current = beautyStore.getItem(selectedBeauty);
                joiner.setFilterName(selectedBeauty);
                joiner.setFilterStrength(current.getProgress());
            }

            // If the live sticker's file is missing or fails to register, the engine gets no
            // sticker but activeSticker keeps its value.
            if (!activeSticker.isEffectTypeNone()) {
                if (!StickerLocalPackage.shared().containsGroupId(activeSticker.getItemId())) {
                    File maskFile = new File(activeSticker.getPath());
                    if (maskFile.exists() && !TextUtils.isEmpty(activeSticker.getMaster())) {
                        boolean installed = StickerLocalPackage.shared().addStickerGroupFile(maskFile, activeSticker.getItemId(), activeSticker.getMaster());
                        if (installed) {
                            joiner.setLiveSticker(activeSticker.getItemId());
                        }
                    }
                } else {
                    joiner.setLiveSticker(activeSticker.getItemId());
                }
            }

            // Re-apply the stored makeup stickers with their saved intensities
            for (Map.Entry<String, StickerItem> entry : stickerMap.entrySet()) {
                StickerItem item = entry.getValue();
                if (item == null) continue;
                String category = entry.getKey();
                String fileName = item.getBundleName();
                // The scale is restored from the value saved in beautyStore for this category and
                // bundle name, so intensities set through setMakeupIntensity alone are not carried
                // over.
                float savedValue = beautyStore.resolveValue(category, fileName);
                item.setScale(savedValue);
                if ("Lipstick".equals(category)) {
                    // Each setter puts the item back under its existing key; replacing a HashMap
                    // value for a present key is not a structural change, so the entrySet
                    // iteration continues.
                    setLipstickSticker(item);
                } else if ("Blush".equals(category)) {
                    setBlushSticker(item);
                } else if ("Eyebrow".equals(category)) {
                    setEyebrowSticker(item);
                } else if ("Eyeshadow".equals(category)) {
                    setEyeshadowSticker(item);
                } else if ("Eyeliner".equals(category)) {
                    setEyelinerSticker(item);
                } else if ("Eyelash".equals(category)) {
                    setEyelashSticker(item);
                } else if ("Facial".equals(category)) {
                    setFacialSticker(item);
                }
            }
        } else {
            reset();
        }
    }

    /**
     * Clears the pending sticker and sends id 0 to the engine for no live sticker. previousSticker
     * is kept, so switchStickerForRatio can still restore it.
     */
    public void resetSticker() {
        pendingSticker = null;
        activeSticker = StickerItemFactory.NONE;
        PipeMediator engine = renderEngine;
        if (engine != null) {
            engine.getVideoJoiner().setLiveSticker(0);
        }
    }

    /**
     * Returns true when the sticker is accepted, including when no engine is attached, in which
     * case attachRenderEngine loads it later. Passing the already active sticker returns false
     * unless force is set, in which case it switches to NONE.
     */
    public boolean setSticker(Activity context, StickerItem sticker, boolean force) {
        pendingSticker = null;
        previousSticker = null;
        // A ratio-bound sticker is rejected while the preview ratio cannot follow it
        if (sticker.getPreviewRatio() != -1) {
            int mode = cameraMode;
            // && binds tighter than ||, so this reads mode 2, or mode 1 with at least one recorded
            // segment. Example: mode 1 with 0 segments lets a sticker bound to another ratio
            // through.
            if ((mode == 2 || mode == 1 && TuCameraHelper.getInstance().getSegmentCount() > 0) && TuCameraHelper.getInstance().getPreviewRatio() != sticker.getPreviewRatio()) {
                showRatioToast(context, sticker.getPreviewRatio());
                return false;
            }
        }
        if (ObjectEqualsUtil.isEqual(sticker, activeSticker)) {
            if (!force) return false;
            sticker = StickerItemFactory.NONE;
        }
        activeSticker = sticker;
        PipeMediator engine = renderEngine;
        if (engine != null) {
            // NONE and already registered groups skip file registration and go straight to
            // setLiveSticker.
            if (!activeSticker.isEffectTypeNone() && !StickerLocalPackage.shared().containsGroupId(activeSticker.getItemId())) {
                File maskFile = new File(activeSticker.getPath());
                if (!maskFile.exists()) {
                    if (LogUtil.DEBUG) {
                        Log.e("TuDataHelper", "setSticker :file not exits!");
                    }
                    return false;
                }
                String bundleName = activeSticker.getMaster();
                if (LogUtil.DEBUG) {
                    Log.e("TuDataHelper", "addStickerGroupFile :" + maskFile.getAbsolutePath());
                    Log.e("TuDataHelper", "id :" + activeSticker.getItemId());
                }
                if (TextUtils.isEmpty(bundleName)) {
                    return false;
                }
                boolean installed = StickerLocalPackage.shared().addStickerGroupFile(maskFile, activeSticker.getItemId(), bundleName);
                if (LogUtil.DEBUG) {
                    Log.e("TuDataHelper", "setSticker succeed:" + installed);
                }
                if (!installed) return false;
            }
            if (LogUtil.DEBUG) {
                Log.e("TuDataHelper", "setSticker :" + StickerLocalPackage.shared().containsGroupId(activeSticker.getItemId()));
            }
            engine.getVideoJoiner().setLiveSticker(activeSticker.getItemId());
        }
        return true;
    }

    public List<BeautyItem> getMakeupItems() {
        // The arguments select this list's range within BeautyStore.
        return beautyStore.getItems(37, 47);
    }

    public void setCameraMode(int mode) {
        cameraMode = mode;
        if (currentVideo != null) {
            applyJoinerLayout(false);
        }
    }

    public List<BeautyItem> getFaceItems() {
        return beautyStore.getItems(31, 6);
    }

    public List<BeautyItem> getBodyItems() {
        return beautyStore.getItems(9, 22);
    }

    public void setBeautyLevel(String key, float value) {
        // BeautyStore stores the value and calls applyBeautyValues to push the affected item into
        // the engine.
        beautyStore.updateValue(key, value, this::applyBeautyValues);
    }

    private boolean applyBeautyValues(BeautyItem item) {
        PipeMediator engine = renderEngine;
        if (engine != null) {
            item.applyTo(engine.getVideoJoiner());
            // A change to the beauty style also re-applies smoothing and whitening, then sharpen
            // when the style progress is about 0 and ruddy otherwise. getSkinItems hides the other
            // of those two, so the listed item is the one applied.
            if (item.isBeautyStyle()) {
                beautyStore.getItem("smoothLevel").applyTo(engine.getVideoJoiner());
                beautyStore.getItem("whiteningLevel").applyTo(engine.getVideoJoiner());
                if (FloatUtil.isNearlyEqual(item.getProgress(), 0.0f)) {
                    beautyStore.getItem("SharpenLevel").applyTo(engine.getVideoJoiner());
                } else {
                    beautyStore.getItem("RuddyLevel").applyTo(engine.getVideoJoiner());
                }
            }
        }
        return false;
    }

    public List<BeautyItem> getSkinItems() {
        List<BeautyItem> items = beautyStore.getItems(0, 9);
        BeautyItem styleItem = beautyStore.getItem("beautyStyle");
        // Example: style progress 0 removes "RuddyLevel", leaving "SharpenLevel", the item
        // applyBeautyValues pushes for that style.
        String adjustKey = FloatUtil.isNearlyEqual(styleItem.getProgress(), 0f) ? "RuddyLevel" : "SharpenLevel";
        CollectionUtil.removeIf(items, item -> matchesName(adjustKey, item));
        return items;
    }

    private static boolean matchesName(String adjustKey, BeautyItem item) {
        return adjustKey.equals(item.getFuKey());
    }

    public void setBeautyValue(String key, float value) {
        // Saves the value without touching the engine; it reaches the engine on the next
        // attachRenderEngine or apply call.
        beautyStore.saveValue(key, value);
    }

    public float getMusicVolume() {
        // Defaults to full volume 1.0 when no volume was saved.
        return CameraPreferences.getInstance().getFloat("bgm_volume", 1.0f);
    }

    public CameraMusicItem getCurrentMusic() {
        return currentMusic;
    }

    public CameraVideoItem getCurrentVideo() {
        return currentVideo;
    }

    public float getBeautyValue(String key, String bundleName) {
        return beautyStore.resolveValue(key, bundleName);
    }

    public Set<Map.Entry<String, StickerItem>> getStickerEntries() {
        // Returns the HashMap's entry-set view, not a copy, so removals through it change
        // stickerMap.
        return stickerMap.entrySet();
    }

    public BeautyItem getSelectedBeauty() {
        BeautyItem item = beautyStore.getItem(selectedBeauty);
        // Falls back to a new BeautyItem when the store has no item for the key, so callers never
        // get null.
        return item == null ? new BeautyItem() : item;
    }

    public int getDuetLayout() {
        return duetLayout;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public int getLipstickColor() {
        return lipstickColor;
    }

    public boolean isMicEnabled() {
        // Defaults to enabled when nothing is saved.
        return CameraPreferences.getInstance().getBoolean("mic_enable", true);
    }

    public float getMicVolume() {
        // Defaults to 1.0 when nothing is saved.
        return CameraPreferences.getInstance().getFloat("mic_volume", 1.0F);
    }

    public StickerItem getStickerByKey(String key) {
        // null means the category was never set, was set to null, or was cleared by clearMakeup.
        return stickerMap.get(key);
    }

    public StickerItem getActiveSticker() {
        return activeSticker;
    }

    public int getCameraMode() {
        return cameraMode;
    }
}
