// Stand-in for the TuSDK camera parameters (cx.hardware.camera.TuCameraParams): exposure -12..12, zoom, no flash unit.
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

public class TuCameraParams {
    private int exposure;
    private float zoom = 1f;
    private boolean zoomEnabled = true;
    private CameraConfigs.CameraFlash flashMode = CameraConfigs.CameraFlash.Off;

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

    public boolean canSupportFlash() {
        return false;
    }

    public void setFlashMode(CameraConfigs.CameraFlash mode) {
        flashMode = mode;
    }

    public CameraConfigs.CameraFlash getFlashMode() {
        return flashMode;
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
