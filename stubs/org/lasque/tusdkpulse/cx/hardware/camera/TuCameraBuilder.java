// Stand-in for the TuSDK camera builder (cx.hardware.camera.TuCameraBuilder). There is no android.hardware.Camera
// behind the stand-in, so getParameters/getOrginCamera answer null (callers skip parameter edits).
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.hardware.Camera;

import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

public class TuCameraBuilder {
    private CameraConfigs.CameraFacing facing = CameraConfigs.CameraFacing.Front;

    public void setDefaultFacing(CameraConfigs.CameraFacing facing) {
        if (facing != null) this.facing = facing;
    }

    public CameraConfigs.CameraFacing getFacing() {
        return facing;
    }

    /** Runs the task after the camera's pending work, on the main thread. */
    public void submitAsync(Runnable task) {
        ThreadHelper.post(task);
    }

    public Camera.Parameters getParameters() {
        return null;
    }

    public Camera getOrginCamera() {
        return null;
    }
}
