/*
 * Manages the camera screen's bottom panel as a stack of overlays taken from a fixed list of ten,
 * all built once in the constructor. Only the stack top is attached to the container. pushOverlay
 * detaches the previous top before pushing, and every pop or restore reattaches whatever becomes
 * the new top and reports its type to the optional OnOverlayChangedListener. The main overlay is
 * pushed first and sits at index 0, which the pop, replace and restore methods never remove.
 * Activity lifecycle calls, theme changes and events from dispatchEvent go to every overlay in the
 * list, whether it is shown or not.
 */
package com.prisario.camera.overlay.bottom;

import android.widget.FrameLayout;

import camera.CameraSaveData;
import camera.CameraShotHelper;
import camera.CameraViewParams;

import app.config.CameraPreferences;

import theme.PreviewOptions;

import executor.AppDebug;

import com.prisario.camera.activity.ActivityTuCamera;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.overlay.view.TakenButton;
import com.lb.library.AppManager;
import com.lb.library.CollectionUtil;
import com.lb.library.ObjectEqualsUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import photo.selfie.sweet.effect.camera.R;

public class CameraBottomController {
    private final TakenButton takenButton;
    /**
     * Every overlay the controller can show, in creation order; findOverlay searches it linearly
     * by type.
     */
    private final List<BaseBottomOverlay> overlays;
    /**
     * Overlays currently opened, bottom first; only the top one is attached to overlayContainer.
     */
    private final Stack<BaseBottomOverlay> overlayStack;
    private final FrameLayout overlayContainer;
    /**
     * Told the new top's type after each pushOverlay; it is null until set, so the pushes made in
     * the constructor notify nobody.
     */
    private OnOverlayChangedListener overlayChangedListener;

    public CameraBottomController(FrameLayout container, TakenButton takenButton, int mode) {
        this.takenButton = takenButton;

        overlayContainer = container;
        // The container's context is cast to BaseActivity, so the container must belong to one.
        overlays = createOverlays((BaseActivity) container.getContext(), mode);
        overlayStack = new Stack<>();

        // The main overlay is always the bottom of the stack; the mode decides what goes on top of it.
        showOverlay(BaseBottomOverlay.OVERLAY_MAIN, false);
        // For START_FOR_NONE and the video modes, pushing MAIN again adds no second stack entry
        // because it is already on top; pushOverlay only reattaches it. A mode with no branch
        // leaves just MAIN.
        if (mode == ActivityTuCamera.START_FOR_NONE) {
            showOverlay(BaseBottomOverlay.OVERLAY_MAIN, false);
        } else if (mode == ActivityTuCamera.START_FOR_VIDEO) {
            showOverlay(BaseBottomOverlay.OVERLAY_MAIN, false);
            ((MainBottomOverlay) findOverlay(BaseBottomOverlay.OVERLAY_MAIN)).setAutoCenterLayoutIndex(TakenButton.VIDEO_MODEL);
        } else if (mode == ActivityTuCamera.START_FOR_VIDEO_DUET) {
            showOverlay(BaseBottomOverlay.OVERLAY_MAIN, false);
            ((MainBottomOverlay) findOverlay(BaseBottomOverlay.OVERLAY_MAIN)).setAutoCenterLayoutIndex(TakenButton.DOUBLE_VIDEO_MODEL);
        } else if (mode == ActivityTuCamera.START_FOR_BEAUTY || mode == ActivityTuCamera.START_FOR_RESHAPE) {
            // Feature modes open their panel on top of MAIN, so popping it returns to MAIN;
            // related modes share one overlay, e.g. both START_FOR_BEAUTY and START_FOR_RESHAPE
            // open OVERLAY_BEAUTY.
            showOverlay(BaseBottomOverlay.OVERLAY_BEAUTY, false);
        } else if (mode == ActivityTuCamera.START_FOR_FILTER || mode == ActivityTuCamera.START_FOR_MAKEUP) {
            showOverlay(BaseBottomOverlay.OVERLAY_FILTER, false);
        } else if (mode == ActivityTuCamera.START_FOR_STICKER || mode == ActivityTuCamera.START_FOR_FRAME || mode == ActivityTuCamera.START_FOR_ACCESSORY) {
            showOverlay(BaseBottomOverlay.OVERLAY_STICKER, false);
        } else if (mode == ActivityTuCamera.START_FOR_WATERMARK) {
            showOverlay(BaseBottomOverlay.OVERLAY_WATERMARK, false);
        }

    }


    /**
     * Returns the first list entry whose type matches, cast to whatever type the caller assigns it
     * to; a wrong target type fails with ClassCastException at the call site, and an unknown type
     * throws IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    private <T extends BaseBottomOverlay> T findOverlay(int overlayType) {
        for (BaseBottomOverlay overlay : overlays) {
            if (overlay.getOverlayType() == overlayType) {
                return (T) overlay;
            }
        }
        throw new IllegalArgumentException("The bottom overlay is not found overlayType:" + overlayType);
    }

    public int getTopOverlayType() {
        BaseBottomOverlay bottomOverlay = getTopOverlay();
        // An empty stack reports OVERLAY_NONE instead of failing.
        return bottomOverlay != null ? bottomOverlay.getOverlayType() : BaseBottomOverlay.OVERLAY_NONE;
    }


    private BaseBottomOverlay getTopOverlay() {
        return overlayStack.empty() ? null : overlayStack.peek();
    }


    /**
     * The order here sets which overlay findOverlay returns if two report the same type, and the
     * order in which broadcasts reach the overlays.
     */
    private List<BaseBottomOverlay> createOverlays(BaseActivity activity, int mode) {
        List<BaseBottomOverlay> overlays = new ArrayList<>();
        overlays.add(new MainBottomOverlay(activity, this));
        overlays.add(new BeautyBottomOverlay(mode, activity, this));
        overlays.add(new FilterBottomOverlay(mode, activity, this));
        overlays.add(new StickerBottomOverlay(mode, activity, this));
        overlays.add(new WatermarkBottomOverlay(activity, this));
        overlays.add(new SaveBottomOverlay(activity, this));
        overlays.add(new CountDownBottomOverlay(activity, this));
        overlays.add(new VideoRecordBottomOverlay(activity, this));
        overlays.add(new VideoRecordPauseBottomOverlay(activity, this));
        overlays.add(new MultiShootBottomOverlay(activity, this));
        return overlays;
    }

    public TakenButton getTakenButton() {
        return takenButton;
    }

    public void notifyActivityCreated() {
        for (BaseBottomOverlay overlay : overlays) {
            overlay.onActivityCreated();
        }
    }


    public void notifyActivityDestroyed() {
        for (BaseBottomOverlay overlay : overlays) {
            overlay.onActivityDestroyed();
        }
    }


    /**
     * Returns false only when the stack holds just the bottom overlay; otherwise the back press
     * counts as handled, whether or not anything was popped.
     */
    public boolean back() {
        return popOverlay(false);
    }

    public void popIfTopType(int overlayType, boolean force) {
        if (getTopOverlayType() == overlayType) {
            popOverlay(force);
        }
    }

    /**
     * An unforced pop of a top that refuses back or is still animating leaves the stack unchanged
     * but still returns true; force skips both checks.
     */
    public boolean popOverlay(boolean force) {
        if (overlayStack.size() <= 1) {
            return false;
        }

        BaseBottomOverlay topOverlay = overlayStack.peek();
        if (!force) {
            if (!topOverlay.canBack()) {
                return true;
            }
            if (topOverlay.isAnimate()) {
                return true;
            }
        }

        topOverlay.detachFromWindow();
        overlayStack.pop();

        // The new top is already on the stack, so pushOverlay only reattaches it with animation
        // and notifies the listener.
        pushOverlay(overlayStack.peek(), true);
        return true;
    }

    // Removes the first non-idle overlay and everything stacked above it.
    public void restoreIdleOverlay() {
        // idleIndex is the position of the first non-idle overlay; with stack [A, B, C, D] and C
        // the first non-idle one, idleIndex is 2, so D and C are popped, leaving [A, B].
        int idleIndex = CollectionUtil.indexOf(overlayStack, CameraBottomController::isOverlayActive);
        // Index 0 is excluded, so the bottom overlay is never popped, even if it is non-idle.
        if (idleIndex >= 1) {
            while (overlayStack.size() > idleIndex) {
                BaseBottomOverlay overlay = overlayStack.pop();
                // Overlays below the top were already detached when something was pushed over
                // them, so only attached ones need detaching.
                if (overlay.isAttached()) {
                    overlay.detachFromWindow();
                }
            }
        }
        // Reattaches the remaining top without animation and notifies the listener, even when
        // nothing was popped.
        pushOverlay(overlayStack.peek(), false);
    }

    public void popToOverlayType(int overlayType) {
        // With stack [MAIN, FILTER, SAVE] and FILTER requested, index is 1 and popping runs while
        // the size exceeds 2, so SAVE goes and FILTER becomes the top; a match at index 0 pops
        // nothing.
        int index = CollectionUtil.indexOf(overlayStack, overlay -> isOverlayOfType(overlayType, overlay));
        if (index >= 1) {
            while (overlayStack.size() > index + 1) {
                BaseBottomOverlay overlay = overlayStack.pop();
                if (overlay.isAttached()) {
                    overlay.detachFromWindow();
                }
            }
        }
        pushOverlay(overlayStack.peek(), false);
    }

    private static boolean isOverlayActive(BaseBottomOverlay bottomOverlay) {
        return !bottomOverlay.isIdleOverlay();
    }

    private static boolean isOverlayOfType(int overlayType, BaseBottomOverlay bottomOverlay) {
        return overlayType == bottomOverlay.getOverlayType();
    }


    /**
     * Every overlay receives the event, shown or not, and each one decides by the event's class
     * whether to react.
     */
    public void dispatchEvent(Object event) {
        for (BaseBottomOverlay overlay : overlays) {
            overlay.handleOverlayEvent(event);
        }
    }

    public void setOverlayChangedListener(OnOverlayChangedListener overlayChangedListener) {
        this.overlayChangedListener = overlayChangedListener;
    }

    public void setTheme(PreviewOptions previewOptions) {
        for (BaseBottomOverlay overlay : overlays) {
            overlay.setTheme(previewOptions);
        }
    }


    /**
     * The delay and size are set before pushing because CountDownBottomOverlay.attachToWindow
     * reads them to lay out its view and start the countdown.
     */
    public void showCountDown(CameraViewParams sizeInfo, int countDownMillis) {
        CountDownBottomOverlay overlay = findOverlay(BaseBottomOverlay.OVERLAY_COUNT_DOWN);
        overlay.setCountDownMillis(countDownMillis);
        overlay.setSizeInfo(sizeInfo);
        pushOverlay(overlay, true);
    }


    public void showMultiShoot(CameraSaveData saveData, CameraViewParams sizeInfo) {
        MultiShootBottomOverlay overlay = findOverlay(BaseBottomOverlay.OVERLAY_MULTI_SHOOT);
        // Pushing only when the overlay is not already on top lets later shots update the counter
        // without reattaching; a null saveData only shows the overlay.
        if (getTopOverlay() != overlay) {
            overlay.setSizeInfo(sizeInfo);
            pushOverlay(overlay, true);
        }

        if (saveData != null) {
            overlay.onPhotoTaken(saveData);
        }
    }

    /**
     * Puts the overlay of the given type in place of the top one, without animation.
     */
    public void replaceOverlay(int overlayType) {
        // With only the bottom overlay on the stack nothing is popped, so the new overlay is
        // stacked over it rather than replacing it.
        if (overlayStack.size() > 1) {
            overlayStack.pop().detachFromWindow();
        }
        pushOverlay(findOverlay(overlayType), false);
    }

    public void showOverlay(int overlayType, boolean animate) {
        pushOverlay(findOverlay(overlayType), animate);
    }

    public void pushOverlay(BaseBottomOverlay overlay, boolean animate) {
        BaseBottomOverlay topOverlay = getTopOverlay();
        // Pushing the current top again adds no duplicate entry; it is only reattached.
        if (!ObjectEqualsUtil.isEqual(topOverlay, overlay)) {
            if (topOverlay != null) {
                topOverlay.detachFromWindow();
            }
            overlayStack.push(overlay);
        }
        // Attaching and the listener call happen on every push, including a reattach of the
        // current top.
        overlay.attachToWindow(overlayContainer, animate);

        if (overlayChangedListener != null) {
            overlayChangedListener.onOverlayChanged(overlay.getOverlayType());
        }
    }

    public void handleTakenResult(CameraSaveData cameraSaveData, CameraViewParams sizeInfo) {
        // With quick operate off, the save is handed to the AppDebug executor and the panel
        // returns to its idle overlay; otherwise the save overlay is shown with the data.
        if (!CameraPreferences.getInstance().isQuickOperatePhoto()) {
            AppDebug.getExecutor().execute(() -> showSaveResultToast(cameraSaveData));
            restoreIdleOverlay();
            return;
        }

        SaveBottomOverlay saveOverlay = findOverlay(BaseBottomOverlay.OVERLAY_SAVE);
        saveOverlay.setCameraSaveData(cameraSaveData, sizeInfo);
        pushOverlay(saveOverlay, false);
    }

    /**
     * Saves the photo or video through CameraShotHelper and shows the matching success toast with
     * the application context; a failed save shows nothing.
     */
    private static void showSaveResultToast(CameraSaveData cameraSaveData) {
        int msg;
        if (cameraSaveData.isPhoto()) {
            if (!CameraShotHelper.saveBitmap(cameraSaveData)) {
                return;
            }
            msg = R.string.save_photo_success;
        } else {
            if (!CameraShotHelper.saveVideo(cameraSaveData)) {
                return;
            }
            msg = R.string.save_video_success;
        }
        ToastUtil.show(AppManager.getInstance().getApplication(), msg);
    }
}
