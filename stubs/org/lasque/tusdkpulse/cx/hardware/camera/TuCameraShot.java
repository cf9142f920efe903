// Stand-in for the TuSDK camera shot settings (cx.hardware.camera.TuCameraShot).
package org.lasque.tusdkpulse.cx.hardware.camera;

public class TuCameraShot {
    private boolean autoRelease;

    public void setAutoReleaseAfterCaptured(boolean autoRelease) {
        this.autoRelease = autoRelease;
    }

    public boolean isAutoReleaseAfterCaptured() {
        return autoRelease;
    }
}
