// Stand-in for the TuSDK camera parameters (cx.hardware.camera.TuCameraParams): exposure -12..12, zoom, a flash unit on the back camera.
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

public class TuCameraParams {
    private final TuCameraBuilder builder;
    private int exposure;
    private float zoom = 1f;
    private boolean zoomEnabled = true;
    private CameraConfigs.CameraFlash flashMode = CameraConfigs.CameraFlash.Off;

    public TuCameraParams(TuCameraBuilder builder) {
        this.builder = builder;
    }

    public int getMinExposureCompensation() {
        return -12;
    }

    public int getMaxExposureCompensation() {
        return 12;
    }

    public void setExposureCompensation(int value) {
        exposure = Math.max(getMinExposureCompensation(), Math.min(getMaxExposureCompensation(), value));
    }

    public int getExposureCompensation() {
        return exposure;
    }

    /** As on a phone: the back camera has a flash unit, the front one none. */
    public boolean canSupportFlash() {
        return builder.getFacing() == CameraConfigs.CameraFacing.Back;
    }

    /** A camera without a flash unit keeps it off. */
    public void setFlashMode(CameraConfigs.CameraFlash mode) {
        if (canSupportFlash()) flashMode = mode;
    }

    public CameraConfigs.CameraFlash getFlashMode() {
        return canSupportFlash() ? flashMode : CameraConfigs.CameraFlash.Off;
    }

    /** A negative zoom keeps the current factor and only switches pinch zoom on or off. */
    public void setZoom(float zoom, boolean enabled) {
        if (zoom >= 1f) this.zoom = zoom;
        zoomEnabled = enabled;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }
}
