/*
 * Side-by-side layout with the main area on the left half and the video icon on the right half. It
 * is the default of IconLayout.forType and the choice forAspect makes for wide shapes. Both halves
 * use FIT_CENTER, and the icon is anchored at its top-right corner.
 */
package app.layout;

import android.graphics.RectF;
import android.view.Gravity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class SplitLayout extends IconLayout {

    @Override
    protected void layoutRects(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        placeLeftRight(videoSize, rotation, containerRectF, fitRectF, halfRectF, sourceRectF, iconRectF);
    }

    @Override
    protected void applyPosition(RectF iconRectF, VideoIconPosition outPosition) {
        outPosition.setGravity(Gravity.TOP | Gravity.RIGHT);
        outPosition.setPosX(iconRectF.right);
        outPosition.setPosY(iconRectF.top);
    }

    @Override
    public int getType() {
        // Returned for type 0, which is also the value forType falls back to for unknown numbers.
        return 0;
    }

    /**
     * Same steps as MirroredSplitLayout.placeRightLeft with the halves swapped.
     */
    protected void placeLeftRight(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        fitRectF.set(containerRectF);
        sourceRectF.set(0f, 0f, videoSize.width, videoSize.height);

        halfRectF.set(containerRectF.left, containerRectF.top, containerRectF.centerX(), containerRectF.bottom);
        iconRectF.set(containerRectF.centerX(), containerRectF.top, containerRectF.right, containerRectF.bottom);

        // halfRect keeps the container's aspect inside the left half. For a 1920x1080 container
        // the left half (0,0,960,1080) becomes (0,270,960,810).
        halfRectF.set(RectScaler.scaleToSize(fitRectF.width(), fitRectF.height(), halfRectF, RectScaler.ScaleMode.FIT_CENTER));
        // The icon keeps the video's aspect inside the right half; with a 1280x720 video in that
        // half it also becomes (960,270,1920,810).
        iconRectF.set(RectScaler.scaleToSize(sourceRectF.width(), sourceRectF.height(), iconRectF, RectScaler.ScaleMode.FIT_CENTER));
    }
}
