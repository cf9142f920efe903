// Stand-in for the TuSDK frame sink interface (org.lasque.tusdkpulse.cx.seles.extend.TuSurfaceTextureHolder).
package org.lasque.tusdkpulse.cx.seles.extend;

import android.graphics.SurfaceTexture;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

public interface TuSurfaceTextureHolder {
    void onFrameAvailable(SurfaceTexture surfaceTexture);

    SurfaceTexture requestSurfaceTexture();

    void setInputRotation(ImageOrientation orientation);

    void setInputSize(TuSdkSize size);
}
