// Stand-in for the TuSDK camera device interface (org.lasque.tusdkpulse.cx.hardware.camera.TuCamera).
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;
import org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder;

public interface TuCamera {
    void setSurfaceHolder(TuSurfaceTextureHolder holder);

    void setFullFrame(boolean fullFrame);

    boolean prepare();

    CameraConfigs.CameraState getStatus();

    boolean startPreview();

    void stopPreview();

    boolean rotateCamera();

    void release();

    void setCameraListener(TuCameraListener listener);

    TuCameraSize cameraSize();

    TuCameraBuilder cameraBuilder();

    TuCameraOrient cameraOrient();

    TuCameraFocus cameraFocus();

    TuCameraParams cameraParams();

    TuCameraShot cameraShot();

    interface TuCameraListener {
        void onStatusChanged(CameraConfigs.CameraState state, TuCamera camera);
    }
}
