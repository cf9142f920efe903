/*
 * Sizes a 16:9 preview at full width and width×16/9 tall. Above ratio 1.8 it is pushed down to end
 * at the screen bottom, less the status bar above 2.0, and the top bar is hidden. At 1.8 or below
 * the margin stays 0 and the options are untouched.
 */
package camera.preview;

import android.content.Context;

import com.lb.library.ScreenUtil;
import camera.CameraViewParams;
import theme.PreviewOptions;

public class SixteenNineLayout extends PreviewLayout {
    public SixteenNineLayout() {
    }

    @Override
    protected void applyLayout(Context context, CameraViewParams size, PreviewOptions options, int screenWidth, int screenHeight) {
        float ratio = ((float) screenHeight) / ((float) screenWidth);
        // A width of 1080 gives a height of 1920. On 1080×2400 (ratio 2.22) the margin is 480
        // minus the status bar height.
        int viewHeight = (int) (((float) screenWidth) * (16.0f / 9.0f));
        int viewMarginTop = 0;
        if (ratio > 2.0f) {
            viewMarginTop = (screenHeight - viewHeight) - ScreenUtil.getStatusBarHeight(context);
            options.setTopBarVisible(false);
            options.setBottomBarVisible(true);
        } else if (ratio > 1.8f) {
            viewMarginTop = screenHeight - viewHeight;
            options.setTopBarVisible(false);
            options.setBottomBarVisible(false);
        }

        size.setViewWidth(screenWidth);
        size.setViewHeight(viewHeight);
        size.setViewMarginTop(viewMarginTop);
    }
}
