/*
 * Places the primary picture in the top half and fits the secondary picture, at the video's
 * aspect, into the bottom half. The icon sits at the secondary rect's top-right corner.
 */
package com.prisario.camera.model.video.layout;

import android.graphics.RectF;
import android.view.Gravity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class TopHalfLayout extends VideoLayout {
    @Override
    protected void layoutRects(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        primaryRect.set(canvasRect.left, canvasRect.top, canvasRect.right, canvasRect.centerY());
        contentRect.set(canvasRect);
        // Content is the canvas shrunk about its centre to the top half's aspect, the same rule
        // BottomHalfLayout applies to its lower half.
        fitToAspect(contentRect, primaryRect.width() / primaryRect.height());
        sourceRect.set(0,0,outputSize.width, outputSize.height);
        secondaryRect.set(canvasRect.left, canvasRect.centerY(), canvasRect.right, canvasRect.bottom);
        secondaryRect.set(RectScaler.fitRect(
                sourceRect.width(),
                sourceRect.height(),
                secondaryRect,
                RectScaler.ScaleType.FIT_CENTER));
    }

    @Override
    protected void layoutIcon(RectF secondaryRect, VideoIconPosition iconPosition) {
        iconPosition.setGravity(Gravity.RIGHT | Gravity.TOP);
        iconPosition.setX(secondaryRect.right);
        iconPosition.setY(secondaryRect.top);
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

}
