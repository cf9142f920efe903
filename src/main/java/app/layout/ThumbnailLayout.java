/*
 * Picture-in-picture layout in which the main area covers the whole container. The icon is a
 * thumbnail with the video's aspect, whose shorter side is 0.33 of the container width. It is
 * placed 16 dp from the left and 32 dp from the top, with the dp values turned into pixels through
 * the application context. The icon is then anchored at its bottom-right corner.
 */
package app.layout;

import android.app.Application;
import android.graphics.RectF;
import android.view.Gravity;

import com.lb.library.AppManager;
import com.lb.library.DensityUtil;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class ThumbnailLayout extends IconLayout {

    @Override
    protected void layoutRects(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        layoutThumbnail(videoSize, rotation, containerRectF, fitRectF, halfRectF, sourceRectF, iconRectF);
    }

    @Override
    protected void applyPosition(RectF iconRectF, VideoIconPosition outPosition) {
        // Bottom-right gravity, so the anchor point is the thumbnail's bottom-right corner.
        outPosition.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        outPosition.setPosX(iconRectF.right);
        outPosition.setPosY(iconRectF.bottom);
    }

    @Override
    public int getType() {
        // Matches IconLayout.forType, where type 4 creates this class.
        return 4;
    }

    /**
     * Unlike the split layouts, fitRect and halfRect both take the whole container here.
     */
    protected void placeThumbnail(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        fitRectF.set(containerRectF);
        halfRectF.set(containerRectF);
        sourceRectF.set(0f, 0f, videoSize.width, videoSize.height);

        // Example: a container width of 1080 gives shortSide = 356.4, and a 1280x720 video then yields
        // 633.6x356.4. A square video takes the else branch, so both sides are shortSide.
        float shortSide = containerRectF.width() * 0.33f;
        int w = videoSize.width;
        int h = videoSize.height;
        // The shorter side of the thumbnail is a third of the container width
        float thumbnailW;
        float thumbnailH;
        // Only a strictly wider video takes this branch.
        if (w > h) {
            thumbnailH = shortSide;
            // The long side is scaled by w/h, so the thumbnail keeps the video's aspect ratio.
            thumbnailW = w * shortSide / h;
        } else {
            thumbnailW = shortSide;
            thumbnailH = h * shortSide / w;
        }

        iconRectF.set(0, 0, thumbnailW, thumbnailH);

        // Needs the application from AppManager to turn dp into pixels for the current screen
        // density.
        Application application = AppManager.getInstance().getApplication();
        int x = DensityUtil.dp2px(application, 16);
        int y = DensityUtil.dp2px(application, 32);
        // Moves the top-left corner while keeping the size, so the offset does not depend on the
        // video's shape.
        iconRectF.offsetTo(x, y);
    }

    /**
     * Only forwards to placeThumbnail; subclasses can override either method.
     */
    protected void layoutThumbnail(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        placeThumbnail(videoSize, rotation, containerRectF, fitRectF, halfRectF, sourceRectF, iconRectF);
    }

}
