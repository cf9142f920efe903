/*
 * Overlay layout: the primary picture fills the whole canvas, and the secondary becomes a
 * thumbnail placed 16dp from the left and 32dp from the top. The icon sits at the thumbnail's
 * bottom-right corner. layoutRects reaches layoutThumbnail through layoutOverlay.
 */
package com.prisario.camera.model.video.layout;

import android.app.Application;
import android.graphics.RectF;
import android.view.Gravity;

import com.lb.library.AppContext;
import com.lb.library.DensityUtils;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class ThumbnailLayout extends VideoLayout {

    @Override
    protected void layoutRects(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        layoutOverlay(outputSize, videoRotation, canvasRect, contentRect, primaryRect, sourceRect, secondaryRect);
    }

    @Override
    protected void layoutIcon(RectF secondaryRect, VideoIconPosition iconPosition) {
        iconPosition.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        iconPosition.setX(secondaryRect.right);
        iconPosition.setY(secondaryRect.bottom);
    }

    @Override
    public int getLayoutType() {
        return 4;
    }

    // 主图铺满画布，次图作为缩略图放在左上角，带边距

    protected void layoutThumbnail(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        contentRect.set(canvasRect);
        primaryRect.set(canvasRect);
        sourceRect.set(0, 0, outputSize.width, outputSize.height);
        // The thumbnail's shorter side is a third of the canvas width and the other side follows
        // the video's aspect. For example, a 1080-wide canvas gives 356.4, so a 1280x720 video
        // yields 633.6x356.4 and a 720x1280 video yields 356.4x633.6.
        float thumbnailWidth = canvasRect.width() * 0.33f;
        float thumbnailHeight = 0;
        if (outputSize.width > outputSize.height) {
            thumbnailHeight = thumbnailWidth;
            thumbnailWidth = thumbnailHeight * outputSize.width / outputSize.height;
        } else {
            thumbnailHeight = thumbnailWidth * outputSize.height / outputSize.width;
        }
        secondaryRect.set(0, 0, thumbnailWidth, thumbnailHeight);
        Application application = AppContext.get().getApplication();
        // The dp margins are converted to pixels here, and VideoLayout.layout later divides the
        // rect by the output size.
        secondaryRect.offsetTo(DensityUtils.dp2px(application, 16), DensityUtils.dp2px(application, 32));
    }

    protected void layoutOverlay(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        layoutThumbnail(outputSize, videoRotation, canvasRect, contentRect, primaryRect, sourceRect, secondaryRect);
    }

}
