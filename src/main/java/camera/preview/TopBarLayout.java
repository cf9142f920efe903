/*
 * Sizes a square preview, width by width, and hides the top bar, frame, shadow and grid on every
 * call. Only the top margin depends on the height/width ratio. Up to 16:9 it is a small gap plus
 * the camera activity's top layout. Taller screens center the square between that top layout and a
 * fixed bottom area.
 */
package camera.preview;

import android.content.Context;

import com.prisario.camera.activity.ActivityTuCamera;
import com.lb.library.DensityUtil;

import com.lb.library.ScreenUtil;
import camera.CameraViewParams;
import theme.PreviewOptions;

public class TopBarLayout extends PreviewLayout {
    public TopBarLayout() {
    }

    @Override
    protected void applyLayout(Context context, CameraViewParams size, PreviewOptions options, int screenWidth, int screenHeight) {
        int topBarHeight;
        int viewMarginTop;
        float ratio = ((float) screenHeight) / ((float) screenWidth);
        if (ratio <= 1.7777778f) {
            // The margin is 5% of the height the square leaves over. On 1080×1920 that is 840 ×
            // 0.05 = 42, plus the top layout height when the context is ActivityTuCamera.
            viewMarginTop = (int) (((float) (screenHeight - screenWidth)) * 0.05f);
            if (context instanceof ActivityTuCamera) {
                topBarHeight = ((ActivityTuCamera) context).getTopLayout().getHeight();
                viewMarginTop += topBarHeight;
            }
        } else {
            // The bottom area is 204 dp plus the status bar height.
            int bottomHeight = DensityUtil.dp2px(context, 16.0f + 44.0f + 72.0f + 72.0f) + ScreenUtil.getStatusBarHeight(context);
            // Unlike the other branch, this cast is unchecked, so the context must be an
            // ActivityTuCamera here.
            topBarHeight = ((ActivityTuCamera) context).getTopLayout().getHeight();
            viewMarginTop = ((screenHeight - screenWidth) - topBarHeight) - bottomHeight;
            viewMarginTop /= 2;
            viewMarginTop += topBarHeight;
        }

        size.setViewWidth(screenWidth);
        size.setViewHeight(screenWidth);
        size.setViewMarginTop(viewMarginTop);

        options.setTopBarVisible(false);
        options.setFrameVisible(false);
        options.setShadowVisible(false);
        options.setGridVisible(false);
    }
}
