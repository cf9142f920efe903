/*
 * Runs the full-screen camera screen with photo, video and duet-video modes. It refuses to open
 * unless the device and SDK feature checks pass, asks for camera (and for video entry, audio)
 * permission, and then hands the preview container to the TuCameraHelper singleton, following it
 * through resume, pause and detach. Shutter clicks, volume keys and touch-to-shoot all pass
 * through onClick, where the TakenButton's model and its idle, waiting, progress or pause state
 * decide between a countdown, starting or pausing a recording, or a photo. Camera callbacks in
 * mCameraListener feed results back to the CameraBottomController and refresh flash, exposure,
 * theme and watermark size. Bus events are registered in onResume and unregistered in onDestroy.
 */
package com.prisario.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Range;
import android.util.SizeF;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.base.popup.BasePopupMenu;
import com.prisario.camera.activity.base.BaseActivity;
import com.prisario.camera.model.BeautyManager;
import com.prisario.camera.model.CameraUtils;
import com.prisario.camera.model.SoundPlayer;
import com.prisario.camera.model.TuCameraHelper;
import com.prisario.camera.model.audio.AudioSelectViewDelegate;
import com.prisario.camera.model.audio.CameraMusicItem;
import com.prisario.camera.model.setting.SettingChangedValues;
import com.prisario.camera.model.video.CameraVideoItem;
import com.prisario.camera.model.video.VideoSelectViewDelegate;
import com.prisario.camera.overlay.bottom.BaseBottomOverlay;
import com.prisario.camera.overlay.bottom.CameraBottomController;
import com.prisario.camera.overlay.view.CameraFocusView;
import com.prisario.camera.overlay.view.CameraOverlayView;
import com.prisario.camera.overlay.view.ExposureCompensationSeekView;
import com.prisario.camera.overlay.view.GridLineView;
import com.prisario.camera.overlay.view.SwitchImageButton;
import com.prisario.camera.overlay.view.TakenButton;
import com.prisario.camera.overlay.view.scroll.AutoCenterLayout;
import com.prisario.camera.popup.DuetPositionPopup;
import com.prisario.camera.popup.PopupCameraMore;
import com.prisario.camera.view.FloatingTakenButton;
import com.prisario.camera.view.ShootView;
import com.prisario.camera.watermarks.WaterMarkLayout;
import com.prisario.camera.watermarks.WatermarkEvent;
import com.prisario.toast.Toast;
import com.prisario.toast.ToastBuilder;
import com.prisario.toast.ToastConfig;
import com.prisario.update.UpdateManager;
import com.lb.library.AndroidUtil;
import com.lb.library.ClickUtil;
import com.lb.library.LogUtil;
import com.lb.library.StatusBarUtil;
import com.lb.library.DataHolder;
import com.lb.library.MainHandler;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.SettingsDialog;
import com.lb.library.permission.PermissionHelper;
import com.lb.library.permission.PermissionRequest;
import com.lorvinia.pulse.PermissionManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.beauty.CameraQuality;
import app.beauty.SegmentProgress;
import org.greenrobot.eventbus.EventBus;
import camera.CameraSaveData;
import camera.CameraViewParams;
import app.config.AdHelper;
import app.config.CameraPreferences;
import app.config.FormatUtils;
import app.config.UpdateDialogHelper;
import event.AudioPermissionEvent;
import event.MusicChangedEvent;
import event.PhotoCapturedEvent;
import event.PreferenceChangedEvent;
import event.PreviewRatioEvent;
import event.VideoChangedEvent;
import event.VideoRectEvent;
import location.LocationHelper;
import app.music.BackgroundMusicPlayer;
import camera.preview.PreviewLayout;
import registry.EventRegistry;
import theme.PreviewOptions;
import theme.ThemeHelper;
import theme.ThemeTagExplainer;

import java.util.List;

import org.lasque.tusdkpulse.core.secret.SdkValid;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.TuSdkDeviceInfo;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus;

import photo.selfie.sweet.effect.camera.R;

public class ActivityTuCamera extends BaseActivity implements View.OnClickListener, SwitchImageButton.OnImageIndexChangedListener, CameraOverlayView.OverlayTouchListener, ThemeTagExplainer {

    /**
     * Posted 300 ms after each focus start in onTapUp. It plays the focus sound every time, but
     * presses the shutter only when the button is in photo mode, is idle, and the touch-to-shoot
     * preference is on.
     */
    private final Runnable focusShotRunnable = () -> {
        SoundPlayer.getInstance().playFocusComplete();
        // 触摸拍摄处理：当前处于拍照模式、拍照状态、允许触摸拍照 => 进行拍照
        if (this.mTakePicBtn.getModel() == TakenButton.PHOTO_MODEL && this.mTakePicBtn.getState() == TakenButton.STATE_IDLE && CameraPreferences.getInstance().isTouchTakeShoot()) {
            // Going through callOnClick sends the press into onClick, so the 500 ms debounce and
            // the countdown rules apply just as they do for a finger press.
            this.mTakePicBtn.callOnClick();
        }
    };

    /**
     * Hides the focus ring 1000 ms after focus starts. Each new tap removes any pending copy
     * first, so an older post cannot hide the ring of a newer tap.
     */
    private final Runnable focusViewDismissRunnable = () -> this.mCameraFocusView.setVisibility(View.INVISIBLE);

    /**
     * Intent extra that carries one of the START_FOR_* values. It is read before the layout is
     * set, defaults to START_FOR_NONE (0), and is handed to CameraBottomController. The two video
     * values also make bindView ask for audio permission together with camera permission.
     */
    public static final String KEY_START_FOR = "KEY_START_FOR";
    /**
     * DataHolder key under which the three-argument open stores its effect tag. This class only
     * stores the tag and never reads it back.
     */
    public static final String KEY_START_FOR_EFFECT = "KEY_START_FOR_EFFECT";
    public static final int START_FOR_NONE = 0;// 无
    public static final int START_FOR_BEAUTY = 1;// 美颜
    public static final int START_FOR_FILTER = 2;//滤镜
    public static final int START_FOR_STICKER = 3;//贴纸
    public static final int START_FOR_VIDEO = 4;//视频
    public static final int START_FOR_VIDEO_DUET = 5;//视频二重唱
    public static final int START_FOR_FRAME = 6;//相框
    public static final int START_FOR_WATERMARK = 7;//水印
    public static final int START_FOR_MAKEUP = 8;//整妆
    public static final int START_FOR_ACCESSORY = 9;//配饰
    public static final int START_FOR_RESHAPE = 10;//瘦脸瘦身


    /**
     * Debounced by ClickUtil. The tag is stored before the checks in open(Context, int) run, so it
     * stays in DataHolder even when those checks reject the launch and show the update dialog.
     */
    public static void open(Context context, int startFor, Object tag) {
        if (ClickUtil.isClickAllowed()) {
            DataHolder.put(KEY_START_FOR_EFFECT, tag);
            open(context, startFor);
        }
    }

    /**
     * Returns false and shows the update dialog if any one of seven checks fails: the five feature
     * permissions, OpenGL ES 3 support, and SDK service time remaining. Only when all seven pass
     * does it start this activity with startFor as an extra and return true.
     */
    public static boolean open(Context context, int startFor) {
        boolean isSupportOpenGL3 = TuSdkDeviceInfo.isSupportOpenGL3();
        boolean isSkinEnable = PermissionManager.getInstance().checkPermission("fp.flt.skin");
        boolean isPlasticEnable = PermissionManager.getInstance().checkPermission("fp.flt.face_plastic");
        boolean isSimultaneouslyEnable = PermissionManager.getInstance().checkPermission("fp.flt.simultaneously");
        boolean isStickerEnable = PermissionManager.getInstance().checkPermission("fp.flt.live_sticker");
        boolean isCosmeticEnable = PermissionManager.getInstance().checkPermission("fp.flt.cosmetic");
        // serviceExpireSeconds is in seconds, so it is scaled to milliseconds and compared with
        // now plus 86,400,000 ms (one day). For example, an expiry 2 hours away fails, and one 2
        // days away passes.
        boolean isExpireSecondsEnable = SdkValid.shared.serviceExpireSeconds() * 1000L > System.currentTimeMillis() + 1000L * 60 * 60 * 24;
        if (LogUtil.LOG_ENABLED) {
            Log.e("lebing", "skinEnable :" + isSkinEnable + " plasticEnable:" + isPlasticEnable + " simultaneouslyEnable:" + isSimultaneouslyEnable + " stickerEnable:"
                    + isStickerEnable + " expireSecondsEnable:" + isExpireSecondsEnable);
        }
        boolean valid = isSkinEnable && isPlasticEnable && isSimultaneouslyEnable && isStickerEnable && isCosmeticEnable && isSupportOpenGL3 && isExpireSecondsEnable;
        if (!valid) {
            UpdateDialogHelper.showUpdateDialog(context);
            return false;
        }
        Intent intent = new Intent(context, ActivityTuCamera.class);
        intent.putExtra(KEY_START_FOR, startFor);
        context.startActivity(intent);
        return true;
    }

    @Override
    public void explainTag(PreviewOptions options, Object tagValue, View view) {
        // Theme callback. onThemeChanged passes this activity to ThemeHelper.apply as the
        // explainer, and each branch here restyles one view according to its tag value and the
        // preview options.
        if ("topImage".equals(tagValue)) {
            final int id = view.getId();
            final boolean isShadowStyle = options.isTopShadow();
            if (R.id.camera_home == id) {
                ((ImageView) view).setImageResource(isShadowStyle ? R.drawable.vector_camera_home_shadow : R.drawable.vector_camera_home);
            } else if (R.id.camera_switch == id) {
                ((ImageView) view).setImageResource(isShadowStyle ? R.drawable.vector_camera_switch_shadow : R.drawable.vector_camera_switch);
            } else if (R.id.camera_more == id) {
                ((ImageView) view).setImageResource(isShadowStyle ? R.drawable.vector_camera_more_shadow : R.drawable.vector_camera_more);
            } else if (R.id.camera_duet_position == id) {
                ((ImageView) view).setImageResource(isShadowStyle ? R.drawable.vector_duet_position_shadow : R.drawable.vector_duet_position);
            } else if (R.id.camera_flash != id && R.id.camera_screen_ratio != id) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(options.getIconTint(!isShadowStyle)));
            } else {
                view.setSelected(isShadowStyle);
            }
        } else if ("shutButton".equals(tagValue)) {
            ((TakenButton) view).setWhiteTheme(!options.isDarkIcon());
        } else if ("floatShutButton".equals(tagValue)) {
            ((FloatingTakenButton) view).setWhiteTheme(!options.isDarkIcon());
        } else if ("durationBtn".equals(tagValue)) {
            TextView textView = (TextView) view;
            textView.setTextColor(ContextCompat.getColorStateList(this, options.isDark() ? R.color.selector_video_duration_switch : R.color.selector_video_duration_switch_light));
            textView.setBackgroundResource(options.isDark() ? R.drawable.selector_video_duration_switch_background : R.drawable.selector_video_duration_switch_background_light);
            // The dark shadow is drawn only on unselected labels over a dark background, and it is
            // cleared in every other case. The duration listener in bindView applies the same rule
            // again after the selection moves.
            if (!textView.isSelected() && options.isDark()) {
                textView.setShadowLayer(1f, 0, 0, 0x90000000);
            } else {
                textView.setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
            }
            // The dark flag is stored as a Boolean tag on the layout so that the duration listener
            // can read it later. Before the first theme pass the tag is null, and that listener
            // then treats the background as light.
            mVideoDurationLayout.setTag(options.isDark());
        }
    }

    public View getAudioSelectView() {
        return mAudioSelectViewDelegate.getAudioSelectView();
    }

    public CameraBottomController getCameraBottomController() {
        return mCameraBottomController;
    }

    public int getCameraModel() {
        return mTakePicBtn.getModel();
    }

    public FloatingTakenButton getFloatingTakenButton() {
        return mFloatingTakenButton;
    }

    public CameraOverlayView getOverlayView() {
        return overlayView;
    }

    public View getTopLayout() {
        return mTopLayout;
    }

    public View getVideoSelectView() {
        return mVideoSelectViewDelegate.getVideoSelectView();
    }

    public WaterMarkLayout getWaterMarkLayout() {
        return waterMarkLayout;
    }

    /**
     * The same centre index sets both the TakenButton model and the BeautyManager camera mode. The
     * grid is refreshed because duet mode forces it off, and the flash is rebuilt because front
     * screen-flash exists only in photo mode.
     */
    public void onCenterIndexChanged(int index, boolean isTouch) {
        // 直接用于切换拍摄模式
        mTakePicBtn.setRecordModel(index);
        BeautyManager.getInstance().setCameraMode(index);
        updateGridLine();
        setupFlash(true);
        // If duet mode is entered with no video chosen, the picker opens. Its result comes back in
        // onActivityResult under REQUEST_SELECT_VIDEO.
        if (index == TakenButton.DOUBLE_VIDEO_MODEL && BeautyManager.getInstance().getCurrentVideo() == null) {
            ActivityVideoSelect.open(ActivityTuCamera.this, REQUEST_SELECT_VIDEO);
        }
        // The watermark overlay is shown only in photo mode.
        waterMarkLayout.setVisibility(index == TakenButton.PHOTO_MODEL ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.camera_home) {
            goHome();
        } else if (id == R.id.camera_switch) {
            TuCameraHelper.getInstance().switchCamera();
        } else if (id == R.id.camera_duet_position) {
            DuetPositionPopup duetPositionPopup = new DuetPositionPopup(this);
            duetPositionPopup.show(v);
        } else if (id == R.id.tu_video_select) {
            ActivityVideoSelect.open(ActivityTuCamera.this, REQUEST_SELECT_VIDEO);
        } else if (id == R.id.camera_more) {
            PopupCameraMore.show(this, v, true);
        } else if (id == R.id.continuous_shooting_close_btn) {
            // Removing the key switches continuous shooting off, because every read uses false as
            // the default. The close button's visibility is then recomputed.
            CameraPreferences.getInstance().remove("continuous_shooting");
            onContinuousShootingPreferenceChanged();
        } else if (id == R.id.fu_base_take_pic || id == R.id.floating_shutter_button) {
            if (!ClickUtil.isClickAllowed(500)) {
                return;
            }
            int status = mTakePicBtn.getState();
            if (LogUtil.LOG_ENABLED) {
                Log.e("lebing", "onClick :" + status);
            }
            // Video and duet modes: from idle or pause a press starts a countdown or starts the
            // recording, from waiting it cancels the countdown, from progress it pauses, and any
            // other state is ignored.
            if (mTakePicBtn.getModel() != TakenButton.PHOTO_MODEL) {
                if (status == TakenButton.STATE_IDLE || status == TakenButton.STATE_PAUSE) {
                    startTakenWithCountDown();
                    return;
                } else if (status == TakenButton.STATE_WAITING) {
                    // The state is read again after popOverlay because removing the countdown
                    // overlay can change it. A PAUSE result is kept, and anything else is forced
                    // back to idle.
                    mCameraBottomController.popOverlay(false);
                    if (mTakePicBtn.getState() != TakenButton.STATE_PAUSE) {
                        mTakePicBtn.setState(TakenButton.STATE_IDLE);
                    }
                    return;
                } else if (status == TakenButton.STATE_PROGRESS) {
                    // Pauses the recording and pushes the pause overlay on top of the recording
                    // overlay.
                    TuCameraHelper.getInstance().getCaptureProcessor().pauseRecording();
                    mTakePicBtn.setState(TakenButton.STATE_PAUSE);
                    mCameraBottomController.showOverlay(BaseBottomOverlay.OVERLAY_VIDEO_RECORD_PAUSE, true);
                    return;
                } else {
                    return;
                }
            }
            // Photo mode: from idle a press starts a shot or countdown, and from waiting it
            // cancels the countdown and restores the idle overlay. Other states do nothing.
            if (status == TakenButton.STATE_IDLE) {
                startTakenWithCountDown();
            } else if (status == TakenButton.STATE_WAITING) {
                mTakePicBtn.setState(TakenButton.STATE_IDLE);
                mCameraBottomController.restoreIdleOverlay();
            }
        }
    }

    @Override
    public void onImageIndexChanged(SwitchImageButton button, int drawableIndex, boolean isTouch) {
        int id = button.getId();
        if (id == R.id.camera_screen_ratio) {
            // Ratio changes are ignored while a recording is paused.
            if (mTakePicBtn.getState() == TakenButton.STATE_PAUSE) {
                return;
            }
            // The ratio is saved, applied to the camera, and stickers are swapped to suit the new
            // ratio.
            CameraPreferences.getInstance().setPreviewRatio(drawableIndex);
            TuCameraHelper.getInstance().setPreviewRatio(drawableIndex);
            BeautyManager.getInstance().switchStickerForRatio(this, drawableIndex);
        } else if (id == R.id.camera_flash && isTouch) {
            boolean isPhoto = mTakePicBtn.getModel() == TakenButton.PHOTO_MODEL;
            // The front-camera preference slot is used only for the front camera in photo mode.
            // Every other case uses the other slot, which matches the keys read by setupFlash and
            // onStatusChanged.
            boolean isFront = isPhoto && TuCameraHelper.getInstance().isFrontFacing();
            CameraPreferences.getInstance().setFlashMode(drawableIndex, isFront);
            TuCameraHelper.getInstance().setFlashMode(drawableIndex, isPhoto);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When volume-key capture is on, both volume keys act as a shutter press and the event is
        // consumed, so the volume does not change. The exception is when the save overlay is on
        // top, where default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && CameraPreferences.getInstance().isVolumeKeyCapture()) {
            if (mCameraBottomController.getTopOverlayType() == BaseBottomOverlay.OVERLAY_SAVE) {
                return super.onKeyDown(keyCode, event);
            }
            mTakePicBtn.callOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewRatioChanged(PreviewRatioEvent event) {
        // Bus-driven ratio change. It acts only when the ratio differs from the button's current
        // index, so repeated events are skipped. Unlike the touch path, it does not swap stickers.
        if (event.getRatio() != mScreenRatioBtn.getDrawableIndex()) {
            mScreenRatioBtn.setDrawableIndex(event.getRatio(), false, false);
            CameraPreferences.getInstance().setPreviewRatio(event.getRatio());
            TuCameraHelper.getInstance().setPreviewRatio(event.getRatio());
        }
    }

    @Override
    public void onTapUp(MotionEvent event) {
        // A tap first closes whatever bottom panel back() consumes. The exception is while the
        // record-pause overlay is on top, where the tap goes straight to focusing.
        if (mCameraBottomController.getTopOverlayType() != BaseBottomOverlay.OVERLAY_VIDEO_RECORD_PAUSE && mCameraBottomController.back()) {
            return;
        }
        if (mExposureSeekbar.isEnabled()) {
            mExposureSeekbar.show();
            // Exposure resets to the middle of the seek bar. With a range of -12 to 12 the bar max
            // is 24, so progress 12 is sent to the helper as the compensation value.
            int defaultProgress = mExposureSeekbar.getMax() / 2;
            mExposureSeekbar.setProgress(defaultProgress);
            TuCameraHelper.getInstance().setExposureCompensation(defaultProgress);
        }
        MainHandler.getInstance().removeCallbacks(focusViewDismissRunnable);
        // The focus ring uses view-local coordinates, while focusAt is given raw screen
        // coordinates.
        mCameraFocusView.showCameraFocus(event.getX(), event.getY());
        TuCameraHelper.getInstance().focusAt(event.getRawX(), event.getRawY(), new TuCameraFocus.TuCameraFocusListener() {
            @Override
            public void onFocusStart() {
                // From focus start the ring hides after 1000 ms, and touch-shoot fires after 300
                // ms. Any earlier shot still pending is removed first, so only the latest tap can
                // shoot.
                MainHandler.getInstance().postDelayed(focusViewDismissRunnable, 1000);
                MainHandler.getInstance().removeCallbacks(focusShotRunnable);
                MainHandler.getInstance().postDelayed(focusShotRunnable, 300);
            }

            @Override
            public void onFocusEnd(boolean success) {
            }
        });
    }

    public void setAutoReleaseAfterCaptured(boolean isAutoReleaseAfterCaptured) {
        TuCameraHelper.getInstance().setAutoReleaseAfterCapture(isAutoReleaseAfterCaptured);
    }

    /**
     * The seek bar covers the whole exposure range shifted to start at zero. For -12 to 12 it gets
     * max 24 and progress 12. If either bound is 0, as with a 0 to 0 range, the bar is disabled
     * and onTapUp skips the reset.
     */
    public void setExposure() {
        Range<Integer> exposureRange = TuCameraHelper.getInstance().getExposureRange();
        Integer maxExposure = exposureRange.getUpper();
        Integer minExposure = exposureRange.getLower();
        if (maxExposure != 0 && minExposure != 0) {
            mExposureSeekbar.setEnabled(true);
            mExposureSeekbar.setMax(maxExposure + Math.abs(minExposure));
            mExposureSeekbar.setProgress(maxExposure);
        } else {
            mExposureSeekbar.setEnabled(false);
        }
    }

    /**
     * The front camera in photo mode uses the front-flash drawables and the front preference slot.
     * Otherwise the rear arrays are used, and with no hardware flash the button is disabled and
     * shows index 0. The lottie flag is passed to setDrawableIndex: onCenterIndexChanged passes
     * true, while camera start and duration changes pass false.
     */
    public void setupFlash(boolean lottie) {
        if (TuCameraHelper.getInstance().isFrontFacing() && mTakePicBtn.getModel() == TakenButton.PHOTO_MODEL) {
            mFlashBtn.setDrawableResArray(R.array.array_drawable_camera_front_flash);
            mFlashBtn.setShadowDrawableResArray(R.array.array_drawable_camera_front_flash_shadow);
            mFlashBtn.setDrawableIndex(CameraPreferences.getInstance().getFlashMode(true), lottie);
            mFlashBtn.setEnabled(true);
        } else {
            mFlashBtn.setDrawableResArray(R.array.array_drawable_camera_flash);
            mFlashBtn.setShadowDrawableResArray(R.array.array_drawable_camera_flash_shadow);
            if (TuCameraHelper.getInstance().isFlashSupported()) {
                mFlashBtn.setEnabled(true);
                mFlashBtn.setDrawableIndex(CameraPreferences.getInstance().getFlashMode(false), lottie);
            } else {
                mFlashBtn.setEnabled(false);
                mFlashBtn.setDrawableIndex(0, lottie);
            }
        }
    }

    public void startTaken() {
        TuSdkSize previewSize = TuCameraHelper.getInstance().getPreviewSize();
        // Nothing happens until a preview size exists and the camera is previewing. In that case
        // the button state is left exactly as it was.
        if (previewSize != null && TuCameraHelper.getInstance().isPreviewing()) {
            if (mTakePicBtn.getModel() != TakenButton.PHOTO_MODEL) {
                // Resuming from pause swaps the pause overlay for the recording overlay. A fresh
                // start pushes the recording overlay instead. Both record at the preview size, and
                // a failed startRecording leaves the state unchanged.
                if (mTakePicBtn.getState() == TakenButton.STATE_PAUSE) {
                    boolean result = TuCameraHelper.getInstance().getCaptureProcessor().startRecording(previewSize.width, previewSize.height);
                    if (result) {
                        mTakePicBtn.setState(TakenButton.STATE_PROGRESS);
                        mCameraBottomController.replaceOverlay(BaseBottomOverlay.OVERLAY_VIDEO_RECORD);
                    }
                } else {
                    boolean result = TuCameraHelper.getInstance().getCaptureProcessor().startRecording(previewSize.width, previewSize.height);
                    if (result) {
                        mTakePicBtn.setState(TakenButton.STATE_PROGRESS);
                        mCameraBottomController.showOverlay(BaseBottomOverlay.OVERLAY_VIDEO_RECORD, true);
                    }
                }
                return;
            }
            // Front-camera screen flash: preference 1 lights the panel only when the device is
            // held in portrait, and preference 2 lights it only when there is no hardware flash.
            // The panel is hidden again in onPhotoProcessed and at START_PREVIEW.
            if (TuCameraHelper.getInstance().isFrontFacing()) {
                boolean show = false;
                int flashMode = CameraPreferences.getInstance().getFlashMode(mTakePicBtn.getModel() == TakenButton.PHOTO_MODEL);
                if (flashMode == 1) {
                    show = TuCameraHelper.getInstance().getOrientationSensor().isPortrait();
                } else if (flashMode == 2) {
                    show = !TuCameraHelper.getInstance().isFlashSupported();
                }
                if (show) {
                    mFlashView.setVisibility(View.VISIBLE);
                }
            }
            mShootView.startAnimator();
            // Continuous shooting gives the helper the watermark layout itself and leaves the
            // button state alone. A single shot gives it a bitmap snapshot of the watermark and
            // returns the button to idle at once.
            boolean isContinuousShooting = CameraPreferences.getInstance().getBoolean("continuous_shooting", false);
            if (isContinuousShooting) {
                TuCameraHelper.getInstance().takePhotoWithWatermark(waterMarkLayout);
            } else {
                TuCameraHelper.getInstance().takePhoto(waterMarkLayout.getBitmap());
                mTakePicBtn.setState(TakenButton.STATE_IDLE);
            }
        }
    }

    public void startTakenWithCountDown() {
        // Guards against starting a second countdown while one is already on screen.
        if (mCameraBottomController.getTopOverlayType() == BaseBottomOverlay.OVERLAY_COUNT_DOWN) {
            return;
        }
        int timeIndex = CameraPreferences.getInstance().getCountDownTimeIndex();
        // The stored timer index is turned into milliseconds. A result of 0 or less shoots at
        // once; a positive value puts the button in waiting and lets the bottom controller run the
        // countdown.
        int countDownMillis = CameraUtils.getTimerDuration(timeIndex);
        if (countDownMillis > 0) {
            mTakePicBtn.setState(TakenButton.STATE_WAITING);
            mCameraBottomController.showCountDown(new CameraViewParams(overlayView), countDownMillis);
        } else {
            startTaken();
        }
    }

    public void updateGridLine() {
        // The grid view is null until bindView runs. Duet mode always uses line type 0, and the
        // other modes use the stored line type.
        if (mGridLineView != null) {
            if (mTakePicBtn.getModel() == TakenButton.DOUBLE_VIDEO_MODEL) {
                mGridLineView.updateGridLine(0);
            } else {
                mGridLineView.updateGridLine(CameraPreferences.getInstance().getLineType());
            }
        }
    }

    private AudioSelectViewDelegate mAudioSelectViewDelegate;
    private CameraBottomController mCameraBottomController;
    private CameraFocusView mCameraFocusView;
    private View mContinuousShootingCloseBtn;
    private ImageView mDuetPositionView;
    /**
     * Enabled only when the camera reports a non-zero exposure range. See setExposure.
     */
    private ExposureCompensationSeekView mExposureSeekbar;
    private SwitchImageButton mFlashBtn;
    /**
     * Full-screen panel shown as a screen flash for front-camera photos.
     */
    private View mFlashView;
    private FloatingTakenButton mFloatingTakenButton;
    private GridLineView mGridLineView;
    private CameraOverlayView overlayView;
    private SwitchImageButton mScreenRatioBtn;
    private ShootView mShootView;
    /**
     * START_FOR_* value read from the launching intent and passed to CameraBottomController.
     */
    private int mStartFor;
    private TakenButton mTakePicBtn;
    private View mTopLayout;
    private FrameLayout mTuCameraView;
    /**
     * Its view tag holds the Boolean dark-background flag written by explainTag.
     */
    private AutoCenterLayout mVideoDurationLayout;
    private VideoSelectViewDelegate mVideoSelectViewDelegate;
    private WaterMarkLayout waterMarkLayout;

    public static final String[] PERMISSIONS_CAMERA = new String[]{"android.permission.CAMERA"};
    public static final String[] PERMISSIONS_RECORD = new String[]{"android.permission.RECORD_AUDIO"};
    /**
     * Asked for together, under REQUEST_PERMISSIONS, only when the screen is entered for video or
     * duet.
     */
    public static final String[] PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    /**
     * These codes are shared by the permission callbacks and onActivityResult. The SettingsDialog
     * shown on denial reuses the same code, so returning from system settings lands in the
     * matching onActivityResult branch.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 241;
    public static final int REQUEST_PERMISSION_RECORD = 242;
    public static final int REQUEST_SETTING = 243;
    public static final int REQUEST_SELECT_VIDEO = 244;
    public static final int REQUEST_PERMISSIONS = 245;
    public static final int REQUEST_PERMISSION_LOCATION = 246;

    @Override
    protected int getLayoutId() {
        // The status bar is set up here because this runs before the layout is inflated.
        StatusBarUtil.setup(this);
        return R.layout.activity_tu_camera;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // startFor is read before the content view is set, so bindView and the bottom controller
        // see it.
        CameraQuality.init(getApplicationContext());
        mStartFor = getIntent().getIntExtra(KEY_START_FOR, 0);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // When entry is enabled, the privacy dialog appears only on a fresh launch, not on
        // re-creation, and the update check runs in both cases.
        if (CameraPreferences.getInstance().isEnterCameraEnabled()) {
            if (savedInstanceState == null) {
                AdHelper.showPrivacyDialog(this);
            }
            UpdateManager.getInstance().checkUpdate(this, savedInstanceState);
        }
        mTuCameraView = findViewById(R.id.tu_camera_container);
        overlayView = findViewById(R.id.overlay_view);
        overlayView.setOnOverlayTouchListener(this);
        mGridLineView = findViewById(R.id.fu_base_grid_line);

        final boolean startForVideo = mStartFor == START_FOR_VIDEO || mStartFor == START_FOR_VIDEO_DUET;
        // onCameraPermissionReady passes mTuCameraView and overlayView to the helper, so both must
        // be bound above this point. Without the permissions, the camera opens later from
        // onPermissionsGranted or onActivityResult.
        if (!PermissionHelper.hasPermissions(this, startForVideo ? PERMISSIONS : PERMISSIONS_CAMERA)) {
            CommenMaterialDialog.Builder builder = UpdateDialogHelper.createDialogBuilder(this);
            builder.message = startForVideo ? getString(R.string.m_permissions_audio_ask) + "\n" + getString(R.string.m_permissions_camera_ask) : getString(R.string.m_permissions_camera_ask);
            PermissionHelper.requestPermissions(new PermissionRequest.Builder(this, startForVideo ? REQUEST_PERMISSIONS : REQUEST_PERMISSION_CAMERA, startForVideo ? PERMISSIONS : PERMISSIONS_CAMERA).setDialogBuilder(builder).build());
        } else {
            onCameraPermissionReady();
        }
        findViewById(R.id.camera_home).setOnClickListener(this);
        findViewById(R.id.camera_switch).setOnClickListener(this);
        findViewById(R.id.camera_more).setOnClickListener(this);
        mFlashView = findViewById(R.id.front_flash_view);
        mFlashBtn = findViewById(R.id.camera_flash);
        // The flash starts from the front-camera slot. setupFlash replaces this once the camera
        // reports START.
        mFlashBtn.setDrawableIndex(CameraPreferences.getInstance().getFlashMode(true), false);
        mFlashBtn.setOnImageIndexChangedListener(this);
        mScreenRatioBtn = findViewById(R.id.camera_screen_ratio);
        mScreenRatioBtn.setDrawableIndex(CameraPreferences.getInstance().getPreviewRatio(), false);
        mScreenRatioBtn.setOnImageIndexChangedListener(this);
        mDuetPositionView = findViewById(R.id.camera_duet_position);
        mDuetPositionView.setOnClickListener(this);
        mExposureSeekbar = findViewById(R.id.exposure_compensation_seek);
        mVideoDurationLayout = findViewById(R.id.camera_video_duration_layout);
        // The duration is stored in seconds and mapped to a selector index here. The listener
        // below maps it back.
        mVideoDurationLayout.setCurrentItem(CameraUtils.getDelayIndex(CameraPreferences.getInstance().getVideoDuration()));
        mVideoDurationLayout.setOnCenterIndexChangedListener((index, fromUser) -> {
            CameraPreferences.getInstance().setVideoDuration(CameraUtils.getDelaySeconds(index));
            CameraMusicItem selectMusicEntity = BeautyManager.getInstance().getCurrentMusic();
            // The selected music is rewound to position 0 and played again, and the background
            // player is reset.
            if (selectMusicEntity != null) {
                selectMusicEntity.setStartPosition(0);
                BeautyManager.getInstance().playMusic(selectMusicEntity);
                BackgroundMusicPlayer.getInstance().reset();
            }
            int count = mVideoDurationLayout.getChildCount();
            boolean isVideoDurationBackgroundDark = mVideoDurationLayout.getTag() != null && (boolean) mVideoDurationLayout.getTag();
            // Repeats the shadow rule from explainTag for every label: only unselected labels on a
            // dark background get the shadow.
            for (int i = 0; i < count; i++) {
                TextView textView = (TextView) mVideoDurationLayout.getChildAt(i);
                if (textView.isSelected() || !isVideoDurationBackgroundDark) {
                    textView.setShadowLayer(0f, 0, 0, Color.TRANSPARENT);
                } else {
                    textView.setShadowLayer(1f, 0, 0, 0x90000000);
                }
            }
            setupFlash(false);
        });
        mVideoSelectViewDelegate = new VideoSelectViewDelegate(this, findViewById(R.id.tu_video_select));
        mAudioSelectViewDelegate = new AudioSelectViewDelegate(this, findViewById(R.id.select_music_view));
        mTopLayout = findViewById(R.id.camera_top_view);

        mShootView = findViewById(R.id.shoot_view);
        mCameraFocusView = findViewById(R.id.photograph_focus);
        mTakePicBtn = findViewById(R.id.fu_base_take_pic);
        // Top bar, duration selector, audio and video pickers, and the floating shutter are all
        // shown only in the idle state of the matching mode. The duet-position line reads the
        // ratio button's visibility, so it must run after the ratio line.
        mTakePicBtn.setOnTakenButtonStateChangedListener((status, model) -> {
            ViewUtil.setGone(mTopLayout, status != TakenButton.STATE_IDLE);
            ViewUtil.setVisibleOrInvisible(mScreenRatioBtn, model == TakenButton.DOUBLE_VIDEO_MODEL);
            ViewUtil.setVisibleOrInvisible(mDuetPositionView, ViewUtil.isVisible(mScreenRatioBtn));
            ViewUtil.setGone(mVideoSelectViewDelegate.getVideoSelectView(), model != TakenButton.DOUBLE_VIDEO_MODEL || status != TakenButton.STATE_IDLE);
            mAudioSelectViewDelegate.setVisible(model == TakenButton.VIDEO_MODEL && status == TakenButton.STATE_IDLE);
            ViewUtil.setGone(mVideoDurationLayout, model != TakenButton.VIDEO_MODEL || status != TakenButton.STATE_IDLE);
            ViewUtil.setGone(mFloatingTakenButton, model != TakenButton.PHOTO_MODEL || status != TakenButton.STATE_IDLE);
            onContinuousShootingPreferenceChanged();
        });
        mTakePicBtn.setOnClickListener(this);

        mFloatingTakenButton = findViewById(R.id.floating_shutter_button);
        // The floating shutter is bound to the main button, and both send clicks to onClick.
        mFloatingTakenButton.bindTakeButton(mTakePicBtn);

        mContinuousShootingCloseBtn = findViewById(R.id.continuous_shooting_close_btn);
        mContinuousShootingCloseBtn.setOnClickListener(this);
        onContinuousShootingPreferenceChanged();

        mCameraBottomController = new CameraBottomController(findViewById(R.id.fu_base_bottom), mTakePicBtn, mStartFor);
        // Countdown and recording overlays hide the top bar. Going back to the main overlay shows
        // it again and forces the button to idle.
        mCameraBottomController.setOverlayChangedListener(type -> {
            if (type == BaseBottomOverlay.OVERLAY_COUNT_DOWN || type == BaseBottomOverlay.OVERLAY_VIDEO_RECORD) {
                mTopLayout.setVisibility(View.INVISIBLE);
                return;
            }
            if (type == BaseBottomOverlay.OVERLAY_MAIN) {
                mTopLayout.setVisibility(View.VISIBLE);
                mTakePicBtn.setState(TakenButton.STATE_IDLE);
            }
        });
        mCameraBottomController.notifyActivityCreated();
        mTakePicBtn.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The duration selector is fully visible only when the shutter's width is within 2
                // px of the floating circle size. For example, 160 against 161 gives alpha 1, and
                // 160 against 120 gives alpha 0. A zero size, before layout, leaves the alpha
                // untouched.
                int circleSize = mFloatingTakenButton.getCircleSize();
                int width = v.getWidth();
                if (circleSize != 0 && width != 0) {
                    mVideoDurationLayout.setAlpha(Math.abs(circleSize - width) < 2 ? 1f : 0f);
                }
            }
        });

        waterMarkLayout = findViewById(R.id.water_mark_layout);
        SoundPlayer.getInstance().loadSounds(this);
        if (LogUtil.TOAST_ENABLED) {
            Toast.show(new ToastBuilder(this).setConfig(new ToastConfig().setGravity(Gravity.CENTER)).setText(CameraQuality.getDeviceModel()));
        }
    }

    private void goHome() {
        // Starts the main screen first, then ends this activity.
        startActivity(new Intent(this, MainActivity.class));
        AndroidUtil.end(this);
    }

    private void onCameraPermissionReady() {
        // Permission callbacks can arrive after destruction, so opening the camera is skipped
        // then.
        if (isDestroyed()) {
            return;
        }
        TuCameraHelper.getInstance().open(mTuCameraView, overlayView, mCameraListener);
        // If the activity is already resumed, its own onResume called the helper before the camera
        // was open, so resume is repeated here.
        if (isActivityResumed()) {
            TuCameraHelper.getInstance().onResume(mTuCameraView);
        }
    }

    private void onContinuousShootingPreferenceChanged() {
        // Guards against calls made before both views are bound. The flag passed to
        // setVisibleOrInvisible is true unless continuous shooting is on, the camera is
        // previewing, and the button is in photo mode and idle.
        if (mTakePicBtn != null && mContinuousShootingCloseBtn != null) {
            boolean continuousShooting = CameraPreferences.getInstance().getBoolean("continuous_shooting", false);
            boolean isCameraPreviewing = TuCameraHelper.getInstance().isPreviewing();
            boolean isPhoto = mTakePicBtn.getModel() == TakenButton.PHOTO_MODEL;
            boolean isNone = mTakePicBtn.getState() == TakenButton.STATE_IDLE;
            ViewUtil.setVisibleOrInvisible(mContinuousShootingCloseBtn, !continuousShooting || !isCameraPreviewing || !isPhoto || !isNone);
        }
    }


    private void onThemeChanged(PreviewOptions options) {
        ThemeHelper.apply(mContentView, options, this);
        // The bottom controller may not exist yet if a preview configuration arrives before
        // bindView builds it.
        if (mCameraBottomController != null) {
            mCameraBottomController.setTheme(options);
        }
        // Dark status bar icons are used when the options ask for a light status bar, or when
        // there is no status bar background at all.
        StatusBarUtil.setLightStatusBar(this, options.isLightStatusBar() || !options.hasStatusBarBackground());
    }

    private final TuCameraHelper.CameraListener mCameraListener = new TuCameraHelper.CameraListener() {

        @Override
        public void onPhotoCaptured(CameraSaveData captureResult) {
            mCameraBottomController.dispatchEvent(new PhotoCapturedEvent(captureResult));
        }

        @Override
        public void onPhotoProcessed(CameraSaveData photoInfo) {
            // For multi-shoot, a completed sequence restores the idle overlay and an unfinished
            // one shows progress. A single shot goes to handleTakenResult. A null result skips all
            // of this.
            if (photoInfo != null) {
                if (photoInfo.isMultiShoot()) {
                    if (photoInfo.isCompleted()) {
                        mCameraBottomController.restoreIdleOverlay();
                    } else {
                        mCameraBottomController.showMultiShoot(photoInfo, new CameraViewParams(overlayView));
                    }
                } else {
                    mCameraBottomController.handleTakenResult(photoInfo, new CameraViewParams(overlayView));
                }
            }
            // The front screen-flash panel is hidden after every processed photo, including a null
            // one.
            mFlashView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDataReady(SegmentProgress progress) {
            mCameraBottomController.dispatchEvent(progress);
        }

        @Override
        public void onConfigChanged(PreviewLayout previewLayout) {
            onThemeChanged(previewLayout.getOptions());
            mTopLayout.setVisibility(View.VISIBLE);
            mAudioSelectViewDelegate.setPosition(previewLayout, mTopLayout);
            SizeF size = previewLayout.getSizeF();
            // The watermark is sized to the preview's float size truncated to int. For example, a
            // width of 1080.6 becomes 1080.
            waterMarkLayout.setLayoutParams((int) size.getWidth(), (int) size.getHeight());
        }

        @Override
        public void onStatusChanged(CameraConfigs.CameraState state, TuCamera camera) {
            // On camera start the stored flash mode is reapplied, using the same slot rule as
            // onImageIndexChanged. Then the flash button and the exposure range are refreshed for
            // the camera just opened.
            if (CameraConfigs.CameraState.START == state) {
                boolean front = TuCameraHelper.getInstance().isFrontFacing();
                int flashMode = CameraPreferences.getInstance().getFlashMode(front && mTakePicBtn.getModel() == TakenButton.PHOTO_MODEL);
                TuCameraHelper.getInstance().setFlashMode(flashMode, mTakePicBtn.getModel() == TakenButton.PHOTO_MODEL);
                setupFlash(false);
                setExposure();
            } else if (CameraConfigs.CameraState.START_PREVIEW == state) {
                mFlashView.setVisibility(View.INVISIBLE);
            }
            onContinuousShootingPreferenceChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera permission still missing after returning from settings closes the screen.
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (PermissionHelper.hasPermissions(this, PERMISSIONS_CAMERA)) {
                onCameraPermissionReady();
                return;
            }
            finish();
        } else if (requestCode == REQUEST_PERMISSION_RECORD) {
            boolean hasAudioPermission = PermissionHelper.hasPermissions(this, PERMISSIONS_RECORD);
            mCameraBottomController.dispatchEvent(new AudioPermissionEvent(hasAudioPermission));
        } else if (requestCode == REQUEST_SETTING) {
            // Only the flags that are set trigger work. A camera-setting change makes the helper
            // go through onPreviewIdle.
            SettingChangedValues changeSettings = data.getParcelableExtra(SettingActivity.SETTING_CHANGED_VALUES);
            if (changeSettings.vibrationFeedbackChanged) {
                mTakePicBtn.setVibrationFeedback(CameraPreferences.getInstance().isVibrationFeedback());
            }
            if (changeSettings.cameraSettingChanged) {
                TuCameraHelper.getInstance().onPreviewIdle();
            }
            if (changeSettings.floatingButtonChanged) {
                mFloatingTakenButton.onPreferenceChanged();
            }
            if (changeSettings.preferenceChanged) {
                EventBus.getDefault().post(new PreferenceChangedEvent());
            }
            if (changeSettings.continuousShootingChanged) {
                onContinuousShootingPreferenceChanged();
            }
        } else if (requestCode == REQUEST_SELECT_VIDEO) {
            // The bottom controller is told the current video even when the picker returned
            // nothing, so it sees the earlier choice or null.
            if (data != null) {
                CameraVideoItem videoEntity = data.getParcelableExtra(ActivityVideoSelect.KEY_VIDEO_RESULT);
                if (videoEntity != null) {
                    BeautyManager.getInstance().setVideo(videoEntity);
                }
            }
            mCameraBottomController.dispatchEvent(new VideoChangedEvent(BeautyManager.getInstance().getCurrentVideo()));
        } else if (requestCode == REQUEST_PERMISSIONS) {
            // Both camera and audio are needed, or the screen closes. On success, audio permission
            // is reported to the bottom controller as granted.
            if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
                onCameraPermissionReady();
                mCameraBottomController.dispatchEvent(new AudioPermissionEvent(true));
            } else {
                finish();
            }
        } else if (requestCode == REQUEST_PERMISSION_LOCATION && LocationHelper.getInstance().hasPermission(this)) {
            EventBus.getDefault().post(new WatermarkEvent());
        }
    }

    @Override
    public void onBackPressed() {
        // The bottom controller may consume back, for example to close a panel. Only when it does
        // not does back leave for the main screen.
        if (mCameraBottomController.back()) {
            return;
        }
        goHome();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraMusicChanged(MusicChangedEvent event) {
        if (mAudioSelectViewDelegate != null) {
            mAudioSelectViewDelegate.setSelectedAudio(event.getMusic());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoRectChanged(VideoRectEvent event) {
        if (mVideoSelectViewDelegate != null) {
            mVideoSelectViewDelegate.setViewPosition(overlayView, event.getRect());
        }
    }

    @Override
    protected void onDestroy() {
        // Bus events and the camera preview are released before the bottom controller and any
        // popup window.
        EventRegistry.getInstance().unregister(this);
        TuCameraHelper.getInstance().detach(mTuCameraView);
        if (mCameraBottomController != null) {
            mCameraBottomController.notifyActivityDestroyed();
        }
        BasePopupMenu.releasePopupWindow(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // An active recording is paused and shows the pause overlay before the helper pauses the
        // camera. A press after returning then resumes the recording through onClick's pause
        // branch.
        if (mTakePicBtn.getState() == TakenButton.STATE_PROGRESS) {
            TuCameraHelper.getInstance().getCaptureProcessor().pauseRecording();
            mTakePicBtn.setState(TakenButton.STATE_PAUSE);
            mCameraBottomController.showOverlay(BaseBottomOverlay.OVERLAY_VIDEO_RECORD_PAUSE, false);
        }
        TuCameraHelper.getInstance().onPause(mTuCameraView);
        super.onPause();
        // When HD preview is on, the window brightness raised in onResume is restored here.
        if (CameraPreferences.getInstance().isHdPreviewEnabled()) {
            FormatUtils.setWindowBrightness(this, false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The message depends on the request code, and any other code keeps the builder's default.
        // The settings dialog carries the same code back to onActivityResult.
        CommenMaterialDialog.Builder builder = UpdateDialogHelper.createDialogBuilder(this);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            builder.message = getString(R.string.m_permissions_camera_ask_again);
        } else if (requestCode == REQUEST_PERMISSION_RECORD) {
            builder.message = getString(R.string.m_permissions_audio_ask_again);
        } else if (requestCode == REQUEST_PERMISSIONS) {
            builder.message = getString(R.string.m_permissions_camera_ask_again) + "\n" + getString(R.string.m_permissions_audio_ask_again);
        } else if (requestCode == REQUEST_PERMISSION_LOCATION) {
            builder.message = getString(R.string.m_permissions_location_ask_again);
        }
        new SettingsDialog.Builder(this).setDialogBuilder(builder).setRequestCode(requestCode).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // Each branch checks the whole set again, because perms may cover only part of what
            // was requested. Anything still missing goes to the denial path.
            if (PermissionHelper.hasPermissions(this, PERMISSIONS_CAMERA)) {
                onCameraPermissionReady();
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == REQUEST_PERMISSION_RECORD) {
            if (PermissionHelper.hasPermissions(this, PERMISSIONS_RECORD)) {
                mCameraBottomController.dispatchEvent(new AudioPermissionEvent(true));
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == REQUEST_PERMISSIONS) {
            if (PermissionHelper.hasPermissions(this, PERMISSIONS)) {
                onCameraPermissionReady();
                mCameraBottomController.dispatchEvent(new AudioPermissionEvent(true));
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == REQUEST_PERMISSION_LOCATION) {
            // Asked by the watermark panel: its location line can show the address now.
            EventBus.getDefault().post(new WatermarkEvent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The helper resumes on every resume, even before the camera is opened.
        // onCameraPermissionReady makes up for that case.
        TuCameraHelper.getInstance().onResume(mTuCameraView);
        if (CameraPreferences.getInstance().isHdPreviewEnabled()) {
            FormatUtils.setWindowBrightness(this, true);
        }
        EventRegistry.getInstance().register(this, false);
    }

    @Override
    public void requestCameraSwitch() {
        TuCameraHelper.getInstance().switchCamera();
    }

    @Override
    public void requestCameraZoom(float zoom) {
        // Changes within 0.002 of 1 are ignored. For example, 1.001 does nothing, 1.2 turns zoom
        // on, and 0.8 turns it off.
        if (Math.abs(zoom - 1.0f) > 0.002f) {
            TuCameraHelper.getInstance().setZoomEnabled(zoom > 1f);
        }
    }
}
