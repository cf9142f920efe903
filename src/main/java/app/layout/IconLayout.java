/*
 * Base class for layouts that split a view between a main area and a video icon. compute checks
 * the sizes and swaps the video's width and height for sideways rotations. It then lets the
 * subclass fill the four rects in view pixels, divides them into fractions, and lets the subclass
 * turn the icon rect into a gravity and anchor point. The rects and the position are owned by the
 * instance and are overwritten by each compute call. forType picks a layout from a type number,
 * and forAspect picks one from the video shape.
 */
package app.layout;

import android.graphics.RectF;

import com.prisario.camera.model.CameraUtils;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

/**
 * App video icon layout.
 */

public abstract class IconLayout {

    /**
     * Each rect starts as the unit rect, so the getters return (0,0,1,1) until the first
     * successful compute.
     */
    private final RectF fitRect = new RectF(0f, 0f, 1f, 1f);
    private final RectF halfRect = new RectF(0f, 0f, 1f, 1f);
    private final RectF sourceRect = new RectF(0f, 0f, 1f, 1f);
    private final RectF iconRect = new RectF(0f, 0f, 1f, 1f);
    /**
     * Reused on every compute rather than replaced, so a reference taken earlier sees later
     * updates.
     */
    private final VideoIconPosition iconPosition = new VideoIconPosition();

    /**
     * Type numbers match the getType values of the subclasses; any unknown number, including 0,
     * falls back to SplitLayout.
     */
    public static IconLayout forType(int layoutType) {
        if (layoutType == 1) {
            return new MirroredSplitLayout();
        } else if (layoutType == 2) {
            return new TopHalfLayout();
        } else if (layoutType == 3) {
            return new BottomHalfLayout();
        } else if (layoutType == 4) {
            return new ThumbnailLayout();
        }
        return new SplitLayout();
    }

    public static IconLayout forAspect(TuSdkSize videoSize, int rotation) {
        boolean flipImageRect = CameraUtils.isRotatedSideways(rotation);
        float ratio = videoSize.getRatioFloat();
        // The inverse of the ratio is used unless the rotation is sideways, so the same video size
        // can choose differently under 0 and 90 degree rotation.
        float faceRatio = flipImageRect ? ratio : (1 / ratio);
        // Only a value strictly above 1 chooses the side-by-side layout; exactly 1 goes to the
        // stacked one.
        if (faceRatio > 1f) {
            return new SplitLayout();
        }

        return new BottomHalfLayout();
    }

    protected abstract void layoutRects(TuSdkSize videoSize, int rotation, RectF containerRectF, RectF fitRectF, RectF halfRectF, RectF sourceRect, RectF iconRectF);

    protected abstract void applyPosition(RectF iconRectF, VideoIconPosition outPosition);

    /**
     * Shrinks target in place, symmetrically, until its width divided by its height equals aspect.
     * An empty rect or a zero aspect leaves it untouched. Example: 1080x1920 to aspect 1.125 takes
     * the else branch, newHeight 960, inset 480 each side.
     */
    protected void insetToAspect(RectF target, float aspect) {
        if (target.isEmpty() || aspect == 0f) {
            return;
        }
        float currentAspect = target.width() / target.height();
        if (currentAspect > aspect) {
            float newWidth = target.height() * aspect;
            float inset = (target.width() - newWidth) / 2f;
            target.inset(inset, 0f);
        } else {
            float newHeight = target.width() / aspect;
            float inset = (target.height() - newHeight) / 2f;
            target.inset(0f, inset);
        }
    }

    /**
     * The getters return the live internal rects, so a caller that mutates one changes this
     * layout's state until the next compute.
     */
    public RectF getHalfRect() {
        return halfRect;
    }

    public RectF getFitRect() {
        return fitRect;
    }

    public abstract int getType();

    public RectF getIconRect() {
        return iconRect;
    }

    public VideoIconPosition getIconPosition() {
        return iconPosition;
    }

    public RectF getSourceRect() {
        return sourceRect;
    }

    /**
     * Final so the order of size check, swap, layout, normalize and position is fixed for every
     * subclass.
     */
    public final void compute(TuSdkSize videoSize, int rotation, TuSdkSize viewSize) {
        // If either size fails the check, nothing is updated and the previous results stay.
        if (!videoSize.isSize() || !viewSize.isSize()) {
            return;
        }
        boolean needSwapSize = CameraUtils.isRotatedSideways(rotation);
        if (needSwapSize) {
            // A sideways rotation is applied here by swapping width and height, and rotation is
            // then reset to 0 so subclasses see an upright size.
            videoSize = TuSdkSize.create(videoSize.height, videoSize.width);
            rotation = 0;
        }
        int w = viewSize.width;
        int h = viewSize.height;
        // The container always starts at the origin with the view's full size.
        layoutRects(videoSize, rotation, new RectF(0f, 0f, w, viewSize.height), fitRect, halfRect, sourceRect, iconRect);
        normalize(fitRect, w, h);
        normalize(halfRect, w, h);
        // sourceRect is divided by the video size, not the view size, so it becomes the full-frame
        // fraction rect (0,0,1,1) in all four layouts.
        normalize(sourceRect, videoSize.width, videoSize.height);
        normalize(iconRect, w, h);
        // Runs after normalizing, so the position is written as fractions of the view, not as
        // pixels.
        applyPosition(iconRect, iconPosition);
    }

    /**
     * Works in place; callers must pass nonzero sizes, which compute's size check is meant to
     * ensure before calling it.
     */
    protected void normalize(RectF rect, int width, int height) {
        rect.set(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
    }
}
