// Stand-in for the TuSDK camera device (cx.hardware.camera.impl.TuCameraImpl). No hardware: while previewing it
// hands the holder one frame every 33 ms on the main looper (the holder renders the picture itself); status changes
// reach the listener on the main looper after the call that caused them returns.
package org.lasque.tusdkpulse.cx.hardware.camera.impl;

import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraFocus;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraOrient;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraParams;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraShot;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraSize;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

public class TuCameraImpl implements TuCamera {
    private static final long FRAME_INTERVAL_MS = 33;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TuCameraSize size = new TuCameraSize();
    private final TuCameraBuilder builder = new TuCameraBuilder();
    private final TuCameraOrient orient = new TuCameraOrient();
    private final TuCameraFocus focus = new TuCameraFocus();
    private final TuCameraParams params = new TuCameraParams(builder);
    private final TuCameraShot shot = new TuCameraShot();
    private TuSurfaceTextureHolder holder;
    private TuCameraListener listener;
    private CameraConfigs.CameraState status = CameraConfigs.CameraState.UNKNOWN;
    private boolean prepared;
    private boolean fullFrame;

    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            if (status != CameraConfigs.CameraState.START_PREVIEW || holder == null) return;
            holder.onFrameAvailable(holder.requestSurfaceTexture());
            if (status == CameraConfigs.CameraState.START_PREVIEW) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    @Override
    public void setSurfaceHolder(TuSurfaceTextureHolder holder) {
        this.holder = holder;
    }

    @Override
    public void setFullFrame(boolean fullFrame) {
        this.fullFrame = fullFrame;
    }

    @Override
    public boolean prepare() {
        // Opens no device, so it never fails here; opening a real camera can fail, as when another
        // app holds it.
        prepared = true;
        return true;
    }

    @Override
    public CameraConfigs.CameraState getStatus() {
        return status;
    }

    @Override
    public boolean startPreview() {
        if (!prepared || holder == null || status == CameraConfigs.CameraState.START_PREVIEW) return false;
        setStatus(CameraConfigs.CameraState.START);
        // The sensor delivers landscape frames; output orientation is portrait, so the frame is upright w<h.
        TuSdkSize s = size.getPreviewSize();
        holder.setInputSize(TuSdkSize.create(Math.min(s.width, s.height), Math.max(s.width, s.height)));
        holder.setInputRotation(builder.getFacing() == CameraConfigs.CameraFacing.Front
                ? ImageOrientation.UpMirrored : ImageOrientation.Up);
        setStatus(CameraConfigs.CameraState.START_PREVIEW);
        handler.removeCallbacks(frameLoop);
        handler.post(frameLoop);
        return true;
    }

    @Override
    public void stopPreview() {
        handler.removeCallbacks(frameLoop);
        if (status != CameraConfigs.CameraState.UNKNOWN) setStatus(CameraConfigs.CameraState.UNKNOWN);
    }

    @Override
    public boolean rotateCamera() {
        builder.setDefaultFacing(builder.getFacing() == CameraConfigs.CameraFacing.Front
                ? CameraConfigs.CameraFacing.Back : CameraConfigs.CameraFacing.Front);
        if (status == CameraConfigs.CameraState.START_PREVIEW) {
            stopPreview();
            startPreview();
        }
        return true;
    }

    @Override
    public void release() {
        stopPreview();
        prepared = false;
        holder = null;
    }

    @Override
    public void setCameraListener(TuCameraListener listener) {
        this.listener = listener;
    }

    private void setStatus(CameraConfigs.CameraState state) {
        status = state;
        handler.post(() -> {
            if (listener != null) listener.onStatusChanged(state, this);
        });
    }

    @Override
    public TuCameraSize cameraSize() {
        return size;
    }

    @Override
    public TuCameraBuilder cameraBuilder() {
        return builder;
    }

    @Override
    public TuCameraOrient cameraOrient() {
        return orient;
    }

    @Override
    public TuCameraFocus cameraFocus() {
        return focus;
    }

    @Override
    public TuCameraParams cameraParams() {
        return params;
    }

    @Override
    public TuCameraShot cameraShot() {
        return shot;
    }
}
