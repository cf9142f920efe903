// Stand-in for the TuSDK camera focus (cx.hardware.camera.TuCameraFocus): focusing always succeeds at once.
package org.lasque.tusdkpulse.cx.hardware.camera;

import android.graphics.PointF;

public class TuCameraFocus {
    private boolean disableContinueFocus;
    private PointF focusPoint;

    public void setDisableContinueFocus(boolean disable) {
        disableContinueFocus = disable;
    }

    /**
     * Fixed true in this stub; a real camera, such as many front cameras, may lack autofocus.
     */
    public boolean canSupportAutoFocus() {
        return true;
    }

    public void setFocus(PointF point, TuCameraFocusListener listener) {
        focusPoint = point;
        if (listener != null) {
            listener.onFocusStart();
            listener.onFocusEnd(true);
        }
    }

    public PointF getFocusPoint() {
        return focusPoint;
    }

    public interface TuCameraFocusListener {
        void onFocusStart();

        void onFocusEnd(boolean success);
    }
}
