/*
 * Fills the whole screen with the preview at zero top margin and leaves every preview option as it
 * was.
 */
package camera.preview;

import android.content.Context;

import camera.CameraViewParams;
import theme.PreviewOptions;

public class FullScreenLayout extends PreviewLayout {
    public FullScreenLayout() {
    }

    @Override
    protected void applyLayout(Context context, CameraViewParams size, PreviewOptions options, int screenWidth, int screenHeight) {
        size.setViewWidth(screenWidth);
        size.setViewHeight(screenHeight);
        size.setViewMarginTop(0);
    }
}
