// Stand-in for the TuSDK camera orientation settings (cx.hardware.camera.TuCameraOrient).
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.utils.hardware.InterfaceOrientation;

public class TuCameraOrient {
    private int displayRotation;
    private InterfaceOrientation outputOrientation = InterfaceOrientation.Portrait;

    public void setDisplayRotation(int rotation) {
        displayRotation = rotation;
    }

    public void setOutputImageOrientation(InterfaceOrientation orientation) {
        outputOrientation = orientation;
    }

    public InterfaceOrientation getOutputImageOrientation() {
        return outputOrientation;
    }
}
