/*
 * Binds a TuCamera to a PipeMediator render session for the single container passed to open, and
 * exposes photo, focus, exposure, flash, zoom and preview-ratio controls. open detaches any
 * earlier container, creates the camera and session, makes this helper the camera's surface
 * holder, installs a status listener and creates the VideoRecordManager. Frames arrive in
 * onFrameAvailable. On the first frame with a container it initializes the session from the
 * container's aspect and gives it to BeautyManager; after that it processes and times every frame
 * while active. onPause, onResume and setPreviewPaused share the resumed and previewPaused flags
 * to decide when preview really stops or starts, and detach clears all of this state.
 */
package com.prisario.camera.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.util.Range;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import app.beauty.CameraQuality;
import app.beauty.OrientationSensor;
import app.beauty.PipeMediator;
import app.beauty.SegmentProgress;

import app.config.TuCameraUtils;
import app.config.CameraPreferences;

import camera.CameraSaveData;
import camera.CameraViewParams;
import camera.preview.PreviewLayout;

import com.prisario.camera.activity.base.App;
import com.prisario.camera.overlay.rotate.RotationManager;
import com.prisario.camera.watermarks.WaterMarkLayout;
import com.lb.library.AppManager;
import com.lb.library.LogUtil;
import com.lb.library.SystemServiceUtil;
import com.lb.library.ToastUtil;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.struct.ViewSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus;
import org.lasque.tusdkpulse.cx.hardware.camera.impl.TuCameraImpl;
import org.lasque.tusdkpulse.cx.hardware.utils.TuCameraAspectRatio;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

import photo.selfie.sweet.effect.camera.R;

/**
 * Process-wide singleton that owns the LorviNia camera, the render session (PipeMediator) and the
 * record manager for one container view at a time.
 */
public class TuCameraHelper implements TuSurfaceTextureHolder, OrientationSensor.OrientationListener {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * helper to other threads.
     */
    private static volatile TuCameraHelper instance;
    /**
     * Created once with the application context and kept for the life of the process; onPause and
     * onResume pause and resume it.
     */
    private final OrientationSensor orientationSensor = new OrientationSensor(AppManager.getInstance().getApplication());
    /**
     * This records a pause requested by callers, kept apart from the lifecycle flag resumed, so
     * onResume does not restart a preview that a caller paused.
     */
    private boolean previewPaused;
    /**
     * This is true from open until detach; it gates frame processing, pauseSession and the preview
     * calls in onPause and onResume.
     */
    private boolean active;
    private boolean resumed;

    /**
     * The value is kept even when no camera is open, so getPreviewRatio returns the last value
     * that was set.
     */
    private int previewRatio;
    /**
     * Set by the layout listener in open, overwritten on the first processed frame and updated by
     * setPreviewRatio.
     */
    private TuCameraAspectRatio aspectRatio;
    private ViewGroup container;
    private View overlayView;
    private CameraListener listener;
    private TuCamera camera;
    private PipeMediator session;
    private TuSdkSize inputSize;
    private TuSdkSize previewSize;
    private Bitmap watermarkBitmap;
    private VideoRecordManager captureProcessor;

    private TuCameraHelper() {
        orientationSensor.setListener(this);
        previewRatio = CameraPreferences.getInstance().getPreviewRatio();
    }

    public static TuCameraHelper getInstance() {
        if (instance == null) {
            synchronized (TuCameraHelper.class) {
                if (instance == null) {
                    instance = new TuCameraHelper();
                }
            }
        }
        return instance;
    }

    private void dispatchPhoto(CameraSaveData data) {
        // Null data shows a failure toast but is still passed on to the listener as null.
        if (data == null) {
            ToastUtil.show(AppManager.getInstance().getApplication(), R.string.failed);
        }
        if (listener != null) {
            listener.onPhotoProcessed(data);
        }
    }

    private void dispatchWatermarkedPhoto(WaterMarkLayout watermarkLayout, CameraSaveData data) {
        if (listener != null) {
            // The watermark is taken from the layout just before the listener runs, so the
            // listener can read it through getWatermarkBitmap; without a listener nothing is
            // stored.
            watermarkBitmap = watermarkLayout != null ? watermarkLayout.getBitmap() : null;
            listener.onPhotoProcessed(data);
        }
    }

    private void focusCenter() {
        // Only the front camera is refocused, at the normalized centre (0.5, 0.5), and no focus
        // listener is given.
        if (isFrontFacing() && camera != null) {
            camera.cameraFocus().setFocus(new PointF(0.5f, 0.5f), null);
        }
    }

    public void detach(ViewGroup container) {
        // Ignores calls from any container other than the attached one, so a stale view cannot
        // tear down a newer session. The render engine is detached from BeautyManager before
        // the session is released.
        if (this.container == container) {
            // remove session
            active = false;
            listener = null;
            this.container = null;
            overlayView = null;
            // The camera listener is cleared before release, so no status callback reaches a
            // helper whose container has already been cleared.
            if (camera != null) {
                camera.setCameraListener(null);
                camera.release();
                camera = null;
            }
            if (session != null) {
                BeautyManager.getInstance().attachRenderEngine(null);
                session.release();
                session = null;
            }
            if (captureProcessor != null) {
                captureProcessor.release();
                captureProcessor = null;
            }
        }
    }

    public void setAutoReleaseAfterCapture(boolean autoRelease) {
        if (camera != null) {
            camera.cameraShot().setAutoReleaseAfterCaptured(autoRelease);
        }
    }

    public boolean setPreviewRatio(int previewRatio) {
        this.previewRatio = previewRatio;
        // The ratio is stored before this check, so it is kept for getPreviewRatio even when
        // nothing can be laid out and false is returned.
        if (camera == null || session == null || container == null) {
            return false;
        }
        PreviewLayout layout = PreviewLayout.create(previewRatio);
        layout.layout(container.getContext());
        CameraViewParams size = layout.getSize();
        if (overlayView != null) {
            size.applyToView(overlayView);
        }
        session.setCropRect(layout.getRect());
        session.updateSize(layout.getSizeF());
        TuCameraAspectRatio aspectRatio = TuCameraAspectRatio.of(size.getViewWidth(), size.getViewHeight());
        // Whether or not this branch runs, this.aspectRatio ends up equal to the ratio just
        // computed from the view size.
        if (!aspectRatio.equals(this.aspectRatio)) {
            this.aspectRatio = aspectRatio;
        }
        // The width is fixed at 720 and the height comes from the aspect ratio; if toFloat
        // returned 0.75, the height would be 960.
        previewSize = TuSdkSize.create(720, (int) (720 / this.aspectRatio.toFloat()));
        if (listener != null) {
            listener.onConfigChanged(layout);
        }
        return true;
    }

    /**
     * 调节曝光
     */
    public void setExposureCompensation(int value) {
        if (camera != null) {
            int originExposure = camera.cameraParams().getMinExposureCompensation();
            // The value counts up from the camera's minimum, so 0 selects the minimum; with a
            // minimum of -4, a value of 4 gives compensation 0.
            camera.cameraParams().setExposureCompensation(value + originExposure);
        }
    }

    public void setFlashMode(int flashMode, boolean isTakingPhoto) {
        if (camera != null && isFlashSupported()) {
            // The second argument is true only when a photo is being taken with the front camera.
            camera.cameraParams().setFlashMode(CameraUtils.getFlashMode(flashMode, isTakingPhoto && isFrontFacing()));
        }
    }

    public void setPreviewPaused(boolean paused) {
        // A call with the current value does nothing. A new value is recorded even when no camera
        // is open or the host is not resumed, so onPause and onResume follow it later.
        if (previewPaused == paused) {
            return;
        }
        previewPaused = paused;
        if (camera == null || container == null || !resumed) {
            return;
        }
        if (!paused) {
            camera.startPreview();
        } else {
            if (LogUtil.DEBUG)
                Log.e("lebing", "setPreviewPaused stopPreview: begin");
            camera.stopPreview();
            if (LogUtil.DEBUG)
                Log.e("lebing", "setPreviewPaused stopPreview: end");

        }
    }

    public void setZoomEnabled(boolean enabled) {
        if (LogUtil.DEBUG)
            Log.e("lebing", "setZoom :" + enabled);
        if (camera != null) {
            camera.cameraParams().setZoom(-1, enabled);
        }
    }

    public void open(final ViewGroup cameraView, View overlay, final CameraListener cameraListener) {
        // Only one container is bound at a time, so opening a new one first tears down the
        // previous camera, session and capture processor.
        if (container != null) {
            detach(container);
        }
        overlayView = overlay;
        this.listener = cameraListener;

        camera = new TuCameraImpl();
        session = PipeMediator.instance();

        active = true;
        this.container = cameraView;
        camera.setSurfaceHolder(this);
        // The listener takes the aspect from the container once it has been laid out, then removes
        // itself. If a ratio is still set from an earlier session, that ratio is kept and the
        // listener is removed on the first layout.
        cameraView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (aspectRatio == null) {
                    TuSdkSize viewSize = ViewSize.create(cameraView);
                    aspectRatio = TuCameraAspectRatio.of(viewSize.width, viewSize.height);
                }
                if (aspectRatio != null) {
                    cameraView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        camera.setFullFrame(false);

        // If prepare fails, the camera and session remain set and active stays true, but no camera
        // listener is installed and captureProcessor stays null, so getSegmentCount reports 0.
        if (!camera.prepare()) {
            return;
        }

        camera.cameraSize().setPreviewSize(CameraQuality.getPreviewSize());
        int defaultFacing = CameraPreferences.getInstance().getCameraFacing();
        camera.cameraBuilder().setDefaultFacing(CameraUtils.getCameraFacing(defaultFacing));

        WindowManager manager = SystemServiceUtil.getWindowManager(cameraView.getContext());
        // The current display rotation is given to the camera, while the output image orientation
        // is always portrait.
        int orientation = manager.getDefaultDisplay().getRotation();
        camera.cameraOrient().setDisplayRotation(orientation);
        camera.cameraOrient().setOutputImageOrientation(InterfaceOrientation.Portrait);

        camera.cameraFocus().setDisableContinueFocus(false);

        camera.setCameraListener(new TuCamera.TuCameraListener() {
            @Override
            public void onStatusChanged(CameraConfigs.CameraState cameraState, TuCamera camera) {
                if (cameraState == CameraConfigs.CameraState.START) {
                    // Each time the camera reaches START, the recording hint is turned off in its
                    // parameters before the status is forwarded.
                    TuCameraUtils.applyCameraParameters(camera, parameters -> disableRecordingHint(parameters));
                }
                if (cameraListener != null) {
                    cameraListener.onStatusChanged(cameraState, camera);
                }
            }

            private void disableRecordingHint(Camera.Parameters parameters) {
                parameters.setRecordingHint(false);
            }
        });
        captureProcessor = new VideoRecordManager(session, cameraListener);
    }

    public void takePhoto(Bitmap watermark) {
        // Calls made while the camera is not previewing are ignored without any callback.
        if (camera != null && camera.getStatus() == CameraConfigs.CameraState.START_PREVIEW) {
            watermarkBitmap = watermark;
            session.takePicture(this::dispatchPhoto);
        }
    }

    public void takePhotoWithWatermark(WaterMarkLayout watermarkLayout) {
        if (camera != null && camera.getStatus() == CameraConfigs.CameraState.START_PREVIEW) {
            // Unlike takePhoto, this does not set watermarkBitmap here; dispatchWatermarkedPhoto
            // takes it from the layout when the result arrives.
            session.takePictures(bytes -> dispatchWatermarkedPhoto(watermarkLayout, bytes));
        }
    }

    public void switchCamera() {
        // This requires open to have created the camera; the focus reset runs after the camera
        // switch, through submitAsync.
        camera.rotateCamera();
        camera.cameraBuilder().submitAsync(this::focusCenter);
        // isFrontFacing still reads the stored facing from before the switch, so this flips it: a
        // stored 1 becomes 0, and any other value becomes 1.
        int defaultFacing = isFrontFacing() ? 0 : 1;
        CameraPreferences.getInstance().setCameraFacing(defaultFacing);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        RotationManager.getInstance().rotateViews(orientation, true);
    }

    /**
     * 闪光灯可以使用
     */
    public boolean isFlashSupported() {
        return camera != null && camera.cameraParams().canSupportFlash();
    }


    public void pauseSession() {
        if (active) {
            // Pending picture captures are cancelled only while a session is active, because the
            // session field is null after detach.
            session.cancelTakePictures();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!active) {
            return;
        }
        // The session is initialized lazily on the first frame once a container exists. The aspect
        // is recomputed from the container's size at that moment, replacing the value from the
        // layout listener.
        if (!session.isInitialized() && container != null) {
            TuSdkSize viewSize = ViewSize.create(container);
            aspectRatio = TuCameraAspectRatio.of(viewSize.width, viewSize.height);

            if (session.initialize(AppManager.getInstance().getApplication(), container, new SizeF(aspectRatio.getX(), aspectRatio.getY())).first) {
                // BeautyManager gets the session only when initialize reports success in its
                // first value.
                BeautyManager.getInstance().attachRenderEngine(session);
                BeautyManager.getInstance().applyJoinerLayout(true);
            }
        }

        if (session.isInitialized()) {
            // The time processFrame takes, in milliseconds of elapsedRealtime, is passed to
            // CameraQuality for each processed frame.
            long startTime = SystemClock.elapsedRealtime();
            session.processFrame();
            long endTime = SystemClock.elapsedRealtime();
            CameraQuality.recordFrame(endTime - startTime);
        }
    }

    @Override
    public SurfaceTexture requestSurfaceTexture() {
        // The camera calls this after open has set this helper as its surface holder, so session
        // is expected to be set.
        return session.getSurfaceTexture();
    }

    public boolean isFrontFacing() {
        // Facing 1 means front, the same encoding that switchCamera writes back.
        return CameraPreferences.getInstance().getCameraFacing() == 1;
    }

    @Override
    public void setInputRotation(ImageOrientation imageOrientation) {
        // The camera's orientation is passed on as a degree value and a mirrored flag.
        session.setOrientation(imageOrientation.getDegree(), imageOrientation.isMirrored());
    }

    @Override
    public void setInputSize(TuSdkSize sdkSize) {
        // The session's output size is set to exactly the camera's input size.
        inputSize = sdkSize;
        session.setOutputSize(sdkSize.width, sdkSize.height);
    }


    public void onPreviewIdle() {
    }

    /**
     * 当前是否正在预览
     */
    public boolean isPreviewing() {
        return camera != null && camera.getStatus() == CameraConfigs.CameraState.START_PREVIEW;
    }


    /**
     * 点击对焦
     */
    public boolean focusAt(float x, float y, TuCameraFocus.TuCameraFocusListener listener) {
        if (this.camera != null && this.camera.cameraFocus().canSupportAutoFocus()) {
            try {
                // The tap is normalized by the screen size, not by the container size; a tap at
                // (540, 960) on a 1080x1920 screen gives (0.5, 0.5).
                PointF autoFocusPoint = new PointF(x / App.screenWidth, y / App.screenHeight);
                this.camera.cameraFocus().setFocus(autoFocusPoint, listener);
            } catch (Exception ex) {
                // An exception from setFocus is only logged; the method still returns true,
                // because autofocus support was already confirmed.
                LogUtil.error(TuCameraHelper.class.getSimpleName(), ex);
            }
            return true;
        }
        return false;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void onPause(ViewGroup container) {
        pauseSession();

        resumed = false;
        orientationSensor.pause();
        // resumed is cleared whatever happens, but preview stops only for the attached container,
        // while it is active and not already paused by a caller.
        if (active && this.container != null && this.container == container && !previewPaused) {
            camera.stopPreview();
        }
    }

    public void onResume(ViewGroup container) {
        resumed = true;
        orientationSensor.resume();
        if (active && this.container != null && this.container == container && !previewPaused) {
            // This mirrors onPause: preview restarts only for the attached, active container when
            // no caller pause is in effect.
            camera.startPreview();
        }
    }

    public TuSdkSize getPreviewSize() {
        return previewSize;
    }

    public Range<Integer> getExposureRange() {
        if (camera != null) {
            int max = camera.cameraParams().getMaxExposureCompensation();
            int min = camera.cameraParams().getMinExposureCompensation();
            return new Range<>(min, max);
        }
        // Without a camera, the range is the single value 0..0.
        return new Range<>(0, 0);
    }

    public int getSegmentCount() {
        // Reports 0 before open, after detach and when open stopped early.
        return captureProcessor == null ? 0 : captureProcessor.getSegmentCount();
    }

    public int getPreviewRatio() {
        return previewRatio;
    }

    public OrientationSensor getOrientationSensor() {
        return orientationSensor;
    }


    public VideoRecordManager getCaptureProcessor() {
        return captureProcessor;
    }

    public Bitmap getWatermarkBitmap() {
        return watermarkBitmap;
    }

    /**
     * The same listener goes to VideoRecordManager in open. In this class, onPhotoProcessed comes
     * from the two dispatch methods, onConfigChanged from setPreviewRatio and onStatusChanged from
     * the camera's status listener.
     */
    public interface CameraListener {
        void onPhotoCaptured(CameraSaveData photo);

        void onPhotoProcessed(CameraSaveData photo);

        void onDataReady(SegmentProgress progress);

        void onConfigChanged(PreviewLayout previewLayout);

        void onStatusChanged(CameraConfigs.CameraState state, TuCamera camera);
    }

}
