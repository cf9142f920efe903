/*
 * Places the primary picture in the bottom half of the canvas and fits the secondary picture, at
 * the video's aspect, into the top half. The icon sits at the secondary rect's bottom-right
 * corner.
 */
package com.prisario.camera.model.video.layout;

import android.graphics.RectF;
import android.view.Gravity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class BottomHalfLayout extends VideoLayout {
    @Override
    protected void layoutRects(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        primaryRect.set(canvasRect.left, canvasRect.centerY(), canvasRect.right, canvasRect.bottom);
        contentRect.set(canvasRect);
        // Content shrinks about the canvas centre to the bottom half's aspect, e.g. a 1080x1920
        // canvas with a 1080x960 half becomes (0,480,1080,1440).
        fitToAspect(contentRect, primaryRect.width() / primaryRect.height());
        sourceRect.set(0,0,outputSize.width, outputSize.height);
        secondaryRect.set(canvasRect.left, canvasRect.top, canvasRect.right, canvasRect.centerY());
        secondaryRect.set(RectScaler.fitRect(
                sourceRect.width(),
                sourceRect.height(),
                secondaryRect,
                RectScaler.ScaleType.FIT_CENTER));
    }

    @Override
    protected void layoutIcon(RectF secondaryRect, VideoIconPosition iconPosition) {
        iconPosition.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        iconPosition.setX(secondaryRect.right);
        iconPosition.setY(secondaryRect.bottom);
    }

    @Override
    public int getLayoutType() {
        return 3;
    }

}
