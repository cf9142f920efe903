/*
 * Sizes a 4:3 preview at full screen width and width×4/3 tall, then picks its top margin and which
 * overlays show from the screen's height/width ratio. Screens taller than 1.8 pin it under the
 * camera activity's top layout. Shorter screens either center it, place it at the top, or lift it
 * by the status bar plus 36 dp.
 */
package camera.preview;

import android.content.Context;

import com.prisario.camera.activity.ActivityTuCamera;
import com.lb.library.DensityUtil;

import com.lb.library.ScreenUtil;
import camera.CameraViewParams;
import theme.PreviewOptions;

public class FourThreeLayout extends PreviewLayout {
    public FourThreeLayout() {
    }

    @Override
    protected void applyLayout(Context context, CameraViewParams size, PreviewOptions options, int screenWidth, int screenHeight) {
        // For example, a width of 1080 gives a height of 1440.
        int height = (int) (((float) screenWidth) * (4.0f / 3.0f));
        float ratio = ((float) screenHeight) / ((float) screenWidth);

        int viewMarginTop;
        // On 1080×2340 (ratio about 2.17), the margin is the top layout height when the context is
        // ActivityTuCamera and 0 otherwise. The shadow shows only below ratio 2.05.
        if (ratio > 1.8f) {
            viewMarginTop = 0;
            if (context instanceof ActivityTuCamera) {
                viewMarginTop = ((ActivityTuCamera) context).getTopLayout().getHeight();
            }

            options.setTopBarVisible(false);
            options.setFrameVisible(false);
            options.setShadowVisible(ratio < 2.05f);
            options.setGridVisible(false);
        } else {
            // The margin starts as all the height the preview leaves over. On 1080×1920 that is
            // 480.
            viewMarginTop = screenHeight - height;
            int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
            int safeTopMargin = DensityUtil.dp2px(context, 144.0f) + statusBarHeight;
            // If that leftover is at most 8 dp short of 144 dp plus the status bar, the preview is
            // centered by halving the margin.
            if ((float) viewMarginTop - (float) safeTopMargin >= (float) (-DensityUtil.dp2px(context, 8.0f))) {
                viewMarginTop /= 2;
                options.setTopBarVisible(true);
                options.setFrameVisible(false);
                options.setShadowVisible(false);
                options.setGridVisible(false);
            } else if (ratio <= 1.3333334f) {
                viewMarginTop = 0;
                options.setTopBarVisible(true);
                options.setFrameVisible(true);
                options.setGridVisible(true);
            } else {
                // In this branch and the previous one the shadow flag is not set, so it keeps its
                // value from earlier layouts.
                viewMarginTop -= statusBarHeight;
                viewMarginTop -= DensityUtil.dp2px(context, 36.0f);
                options.setTopBarVisible(false);
                options.setFrameVisible(true);
                options.setGridVisible(false);
            }
        }

        size.setViewWidth(screenWidth);
        size.setViewHeight(height);
        size.setViewMarginTop(viewMarginTop);
    }
}
