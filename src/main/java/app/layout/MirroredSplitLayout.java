/*
 * Side-by-side layout with the video icon on the left half and the main area on the right half,
 * the reverse of SplitLayout. Both halves are fitted with FIT_CENTER and the icon is anchored at
 * its top-right corner.
 */
package app.layout;

import android.graphics.RectF;
import android.view.Gravity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class MirroredSplitLayout extends IconLayout {

    @Override
    protected void layoutRects(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        placeRightLeft(videoSize, rotation, containerRectF, fitRectF, halfRectF, sourceRectF, iconRectF);
    }

    @Override
    protected void applyPosition(RectF iconRectF, VideoIconPosition outPosition) {
        // Uses the same top-right anchor as SplitLayout, even though the icon here sits on the
        // left.
        outPosition.setGravity(Gravity.TOP | Gravity.RIGHT);
        outPosition.setPosX(iconRectF.right);
        outPosition.setPosY(iconRectF.top);
    }

    @Override
    public int getType() {
        // Matches IconLayout.forType, where type 1 creates this class.
        return 1;
    }

    /**
     * fitRect stays the whole container, and halfRect keeps the container's own aspect inside the
     * right half.
     */
    protected void placeRightLeft(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRectF, RectF iconRectF) {
        fitRectF.set(containerRectF);
        sourceRectF.set(0f, 0f, videoSize.width, videoSize.height);

        halfRectF.set(containerRectF.centerX(), containerRectF.top, containerRectF.right, containerRectF.bottom);
        iconRectF.set(containerRectF.left, containerRectF.top, containerRectF.centerX(), containerRectF.bottom);

        // With a 1080x1920 container the right half (540,0,1080,1920) gets a 540-wide, 960-high
        // rect, (540,480,1080,1440).
        halfRectF.set(RectScaler.scaleToSize(fitRectF.width(), fitRectF.height(), halfRectF, RectScaler.ScaleMode.FIT_CENTER));
        // The icon keeps the video's aspect inside the left half, so a portrait video fills the
        // half's width and is centred vertically.
        iconRectF.set(RectScaler.scaleToSize(sourceRectF.width(), sourceRectF.height(), iconRectF, RectScaler.ScaleMode.FIT_CENTER));
    }
}
