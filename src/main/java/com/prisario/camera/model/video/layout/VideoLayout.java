/*
 * Base for two-picture video layouts: layout() turns the video and output sizes into content,
 * primary, secondary and source rects plus an icon anchor. Subclasses fill the rects in output
 * pixels in layoutRects. layout() then divides them into 0..1 fractions and has layoutIcon place
 * the icon from the normalized secondary rect. The rects and the icon position are overwritten in
 * place, so the getters return live objects that change on every layout call.
 */
package com.prisario.camera.model.video.layout;

import android.graphics.RectF;

import com.prisario.camera.model.CameraConfigUtils;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public abstract class VideoLayout {
    /**
     * 内容区域的rect
     */
    private final RectF contentRect = new RectF(0,0,1,1);
    /**
     * 主图画面所在的rect
     */
    private final RectF primaryRect = new RectF(0,0,1,1);

    /**
     * 原图尺寸
     */
    private final RectF sourceRect = new RectF(0,0,1,1);

    /**
     * 次图画面所在的rect
     */
    private final RectF secondaryRect = new RectF(0,0,1,1);

    /**
     * icon所在的位置
     */
    private final VideoIconPosition iconPosition = new VideoIconPosition();

    /**
     * Each mode number maps to the subclass whose getLayoutType returns that number, and any other
     * mode falls back to LeftSplitLayout.
     */
    public static VideoLayout createForMode(int mode) {
       if(mode == 1){
            return new RightSplitLayout();
        } else if (mode == 2){
            return new TopHalfLayout();
        } else if (mode == 3){
            return new BottomHalfLayout();
        } else if (mode == 4){
            return new ThumbnailLayout();
        }
        return new LeftSplitLayout();
    }

    public static VideoLayout createForRatio(TuSdkSize sourceSize, int cameraRotate) {
        boolean cameraRotate90 = CameraConfigUtils.isRotated90(cameraRotate);
        float adjustRatio = sourceSize.getRatioFloat();
        // The ratio is inverted unless isRotated90 accepts the camera rotation; a result above 1
        // picks LeftSplitLayout, and 1 or below picks BottomHalfLayout.
        if (!cameraRotate90) {
            adjustRatio = 1f / adjustRatio;
        }
        if (adjustRatio > 1) {
            return new LeftSplitLayout();
        } else {
            return new BottomHalfLayout();
        }
    }

    protected abstract void layoutRects(TuSdkSize outputSize, int videoRotation,
                                        RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect,
                                        RectF secondaryRect);
    protected abstract void layoutIcon(RectF secondaryRect, VideoIconPosition iconPosition);

    protected void fitToAspect(RectF rect, float targetRatio) {
        if (rect.isEmpty() || targetRatio == 0) return;

        // Shrinks the rect about its centre to targetRatio; e.g. 1080x1920 with a target of 1.125
        // is too tall, so its height becomes 960, inset 480 at top and bottom.
        float currentRatio = rect.width() / rect.height();
        if (currentRatio > targetRatio) {
            // 矩形太宽，调整宽度
            float adjustedWidth = rect.height() * targetRatio;
            rect.inset((rect.width() - adjustedWidth) / 2, 0);
        } else {
            // 矩形太高，调整高度
            float adjustedHeight = rect.width() / targetRatio;
            rect.inset(0, (rect.height() - adjustedHeight) / 2);
        }
    }

    public RectF getPrimaryRect() {
        return primaryRect;
    }

    public RectF getContentRect() {
        return contentRect;
    }

    public abstract int getLayoutType();

    public RectF getSecondaryRect() {
        return secondaryRect;
    }

    public VideoIconPosition getIconPosition() {
        return iconPosition;
    }

    public RectF getSourceRect() {
        return sourceRect;
    }

    public final void layout(TuSdkSize videoSize, int videoRotation, TuSdkSize outputSize) {
        if (!videoSize.isSize()) return;
        if (!outputSize.isSize()) return;
        TuSdkSize adjustVideoSize = videoSize;

        int videoRotate = videoRotation;
        // A video rotated by 90 degrees is laid out with its width and height swapped and its
        // rotation set to zero, so subclasses only see upright sizes.
        if (CameraConfigUtils.isRotated90(videoRotation)) {
            adjustVideoSize = TuSdkSize.create(videoSize.height, videoSize.width);
            videoRotate = 0;
        }

        int outputWidth = outputSize.width;
        int outputHeight = outputSize.height;

        RectF canvasRect = new RectF(0, 0, outputWidth, outputSize.height);
        layoutRects(adjustVideoSize, videoRotate, canvasRect, contentRect, primaryRect, sourceRect, secondaryRect);
        normalize(contentRect, outputWidth, outputHeight);
        normalize(primaryRect, outputWidth, outputHeight);
        // The source bounds are divided by the video size itself, while the other rects are
        // divided by the output size.
        normalize(sourceRect, adjustVideoSize.width, adjustVideoSize.height);
        normalize(secondaryRect, outputWidth, outputHeight);
        layoutIcon(secondaryRect, iconPosition);
    }

    protected void normalize(RectF rect, int width, int height) {
        rect.set(rect.left / width, rect.top / height, rect.right / width, rect.bottom / height);
    }
}
