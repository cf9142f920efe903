/*
 * Split layout with the primary picture in the left half and the secondary picture in the right
 * half, with the icon anchored at the secondary rect's top-right corner. Type 0 is also what
 * VideoLayout.createForMode returns for unknown modes.
 */
package com.prisario.camera.model.video.layout;

import android.graphics.RectF;
import android.view.Gravity;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class LeftSplitLayout extends VideoLayout {

    @Override
    protected void layoutRects(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        layoutLeftSplit(outputSize, videoRotation, canvasRect, contentRect, primaryRect, sourceRect, secondaryRect);
    }

    @Override
    protected void layoutIcon(RectF secondaryRect, VideoIconPosition iconPosition) {
        iconPosition.setGravity(Gravity.RIGHT | Gravity.TOP);
        iconPosition.setX(secondaryRect.right);
        iconPosition.setY(secondaryRect.top);
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

    /**
     * 主图在左半部分，次图在右半部分，各自按比例居中适配
     *
     * @param primaryRect   主图矩形
     * @param secondaryRect 次图矩形
     */
    protected void layoutLeftSplit(TuSdkSize outputSize, int videoRotation, RectF canvasRect, RectF contentRect, RectF primaryRect, RectF sourceRect, RectF secondaryRect) {
        contentRect.set(canvasRect);
        sourceRect.set(0, 0, outputSize.width, outputSize.height);
        primaryRect.set(canvasRect.left, canvasRect.top, canvasRect.centerX(), canvasRect.bottom);
        secondaryRect.set(canvasRect.centerX(), canvasRect.top, canvasRect.right, canvasRect.bottom);
        // The primary half receives the whole canvas's aspect, e.g. a 1000x500 canvas leaves a
        // 500x500 half and yields (0,125,500,375).
        primaryRect.set(RectScaler.fitRect(
                contentRect.width(),
                contentRect.height(),
                primaryRect,
                RectScaler.ScaleType.FIT_CENTER));
        // The secondary uses the video's aspect, e.g. a 720x1280 video in the right half
        // (500,0,1000,500) gives left 609.375 and right 890.625.
        secondaryRect.set(RectScaler.fitRect(
                sourceRect.width(),
                sourceRect.height(),
                secondaryRect,
                RectScaler.ScaleType.FIT_CENTER));
    }
}
