// Stand-in for the TuSDK camera size settings (cx.hardware.camera.TuCameraSize): the wanted preview size.
package org.lasque.tusdkpulse.cx.hardware.camera;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class TuCameraSize {
    private TuSdkSize previewSize = TuSdkSize.create(1280, 720);

    public void setPreviewSize(TuSdkSize size) {
        if (size != null && size.isSize()) previewSize = size;
    }

    public TuSdkSize getPreviewSize() {
        return previewSize;
    }
}
