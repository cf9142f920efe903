/*
 * Lets a caller edit the Android Camera.Parameters behind a TuSDK camera. The parameters are read
 * from the camera builder, handed to the callback to change, then written back to the underlying
 * Camera.
 */
package app.config;

import android.hardware.Camera;

import com.lb.library.LogUtil;

import org.lasque.tusdkpulse.cx.hardware.camera.TuCamera;
import org.lasque.tusdkpulse.cx.hardware.camera.TuCameraBuilder;

public class TuCameraUtils {


    public interface ParametersCallback {
        void apply(Camera.Parameters parameters);
    }

    public static void applyCameraParameters(TuCamera camera, ParametersCallback callback) {
        try {
            TuCameraBuilder builder = camera.cameraBuilder();
            Camera.Parameters parameters = builder.getParameters();
            // When the parameters are null, the callback is not called at all.
            if (parameters != null) {
                callback.apply(parameters);
                android.hardware.Camera originCamera = builder.getOrginCamera();
                if (originCamera != null) {
                    originCamera.setParameters(parameters);
                }
            }
        } catch (Exception e) {
            // Any exception from reading, from the callback or from setParameters is logged and
            // dropped, so the caller gets no sign that the change failed.
            LogUtil.error("TuCameraUtils", e);
        }
    }

}
