// Stand-in for the TuSDK camera enums (org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs).
package org.lasque.tusdkpulse.core.utils.hardware;

public class CameraConfigs {
    public enum CameraState {
        UNKNOWN, START, START_PREVIEW
    }

    public enum CameraFacing {
        Back, Front
    }

    public enum CameraFlash {
        Off, Auto, On, Torch
    }
}
