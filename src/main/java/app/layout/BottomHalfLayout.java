/*
 * Stacked layout with the main half on the bottom and the icon on the top. fitRect is inset to the
 * bottom half's aspect ratio, and the video is fitted into the top half. The icon position is
 * anchored to the icon's bottom-right corner.
 */
package app.layout;

import android.graphics.RectF;
import android.view.Gravity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class BottomHalfLayout extends IconLayout {

    @Override
    protected void layoutRects(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        // For a 1080x1920 container this is (0,960,1080,1920), an aspect of 1.125.
        halfRectF.set(containerRectF.left, containerRectF.centerY(), containerRectF.right, containerRectF.bottom);
        fitRectF.set(containerRectF);
        // The container's 0.5625 aspect is below 1.125, so the height shrinks to 960 with 480 cut
        // top and bottom, giving (0,480,1080,1440).
        insetToAspect(fitRectF, halfRectF.width() / halfRectF.height());
        sourceRectF.set(0f, 0f, videoSize.width, videoSize.height);

        iconRectF.set(containerRectF.left, containerRectF.top, containerRectF.right, containerRectF.centerY());
        // A 720x1280 video fitted into (0,0,1080,960) becomes 540 wide, giving (270,0,810,960).
        iconRectF.set(RectScaler.scaleToSize(sourceRectF.width(), sourceRectF.height(), iconRectF, RectScaler.ScaleMode.FIT_CENTER));
    }

    @Override
    protected void applyPosition(RectF iconRectF, VideoIconPosition outPosition) {
        outPosition.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        outPosition.setPosX(iconRectF.right);
        outPosition.setPosY(iconRectF.bottom);
    }

    @Override
    public int getType() {
        // Matches the value that IconLayout.forType maps to this class.
        return 3;
    }
}
