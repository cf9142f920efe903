/*
 * Mirror of the left split. The primary picture fits into the right half at the full canvas's
 * aspect, and the secondary picture fits into the left half at the video's aspect. The icon sits
 * at the secondary rect's top-right corner.
 */
package com.prisario.camera.model.video.layout;

import android.graphics.RectF;
import android.view.Gravity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class RightSplitLayout extends VideoLayout {
    @Override
    protected void layoutRects(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        layoutRightSplit(outputSize, videoRotation, canvasRect, contentRect, primaryRect, sourceRect, secondaryRect);
    }

    @Override
    protected void layoutIcon(RectF secondaryRect, VideoIconPosition iconPosition) {
        iconPosition.setGravity(Gravity.RIGHT | Gravity.TOP);
        iconPosition.setX(secondaryRect.right);
        iconPosition.setY(secondaryRect.top);
    }

    @Override
    public int getLayoutType() {
        return 1;
    }

    // 主图在右半部分，次图在左半部分，各自按比例居中适配

    protected void layoutRightSplit(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        contentRect.set(canvasRect);
        sourceRect.set(0, 0, outputSize.width, outputSize.height);
        primaryRect.set(canvasRect.centerX(), canvasRect.top, canvasRect.right, canvasRect.bottom);
        secondaryRect.set(canvasRect.left, canvasRect.top, canvasRect.centerX(), canvasRect.bottom);
        // For a 1000x500 canvas the right half is (500,0,1000,500), and the primary becomes
        // (500,125,1000,375).
        primaryRect.set(RectScaler.fitRect(
                contentRect.width(),
                contentRect.height(),
                primaryRect,
                RectScaler.ScaleType.FIT_CENTER));
        // The two halves are computed independently, so fitting the secondary after the primary
        // does not change either result.
        secondaryRect.set(RectScaler.fitRect(
                sourceRect.width(),
                sourceRect.height(),
                secondaryRect,
                RectScaler.ScaleType.FIT_CENTER));
    }
}
