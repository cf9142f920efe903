/*
 * Stacked layout, the mirror image of BottomHalfLayout, with the main half on top and the icon
 * below. fitRect is inset to the top half's aspect, and the video is fitted into the bottom half.
 * The icon is anchored at its top-right corner.
 */
package app.layout;

import android.graphics.RectF;
import android.view.Gravity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class TopHalfLayout extends IconLayout {

    @Override
    protected void layoutRects(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        // For a 1080x1920 container this is (0,0,1080,960), an aspect of 1.125.
        halfRectF.set(containerRectF.left, containerRectF.top, containerRectF.right, containerRectF.centerY());
        fitRectF.set(containerRectF);
        // The container's shape is narrower than that, so 480 is cut from top and bottom, giving
        // (0,480,1080,1440).
        insetToAspect(fitRectF, halfRectF.width() / halfRectF.height());
        sourceRectF.set(0f, 0f, videoSize.width, videoSize.height);

        iconRectF.set(containerRectF.left, containerRectF.centerY(), containerRectF.right, containerRectF.bottom);
        // A 720x1280 video in the bottom half (0,960,1080,1920) becomes (270,960,810,1920).
        iconRectF.set(RectScaler.scaleToSize(sourceRectF.width(), sourceRectF.height(), iconRectF, RectScaler.ScaleMode.FIT_CENTER));
    }

    @Override
    protected void applyPosition(RectF iconRectF, VideoIconPosition outPosition) {
        // Top-right gravity, so the anchor point is the icon's top-right corner.
        outPosition.setGravity(Gravity.TOP | Gravity.RIGHT);
        outPosition.setPosX(iconRectF.right);
        outPosition.setPosY(iconRectF.top);
    }

    @Override
    public int getType() {
        // Matches IconLayout.forType, where type 2 creates this class.
        return 2;
    }
}
