/*
 * Computes where content of a given size lands inside a canvas rect for each scale mode, returning
 * a new RectF in the canvas's coordinates. fitRect just wraps a width and height in a rect at the
 * origin.
 */
package com.prisario.camera.model.video.layout;

import android.graphics.RectF;

public class RectScaler {
    public enum ScaleType {
        FIT_CENTER,
        /**
         * 仅当内容大于画布时，才执行 FIT_CENTER，否则执行 CENTER
         */
        CENTER_INSIDE,
        CENTER_CROP,
        CENTER
    }

    public static RectF fitRect(float contentWidth, float contentHeight, RectF canvasRect, ScaleType scaleType) {
        RectF content = new RectF(0, 0, contentWidth, contentHeight);
        return fitIn(content, canvasRect, scaleType);
    }

    public static RectF fitIn(RectF largeRect, RectF canvasRect, ScaleType scaleType) {
        RectF outRect = new RectF();
        // Empty content or an empty canvas gives an empty rect at the origin before any aspect
        // division happens.
        if (largeRect.isEmpty() || canvasRect.isEmpty()) return outRect;

        if (scaleType == ScaleType.CENTER_INSIDE) {
            if (canvasRect.width() < largeRect.width() || canvasRect.height() < largeRect.height()) {
                scaleType = ScaleType.FIT_CENTER;
            } else {
                scaleType = ScaleType.CENTER;
            }
        }

        if (scaleType == ScaleType.FIT_CENTER) {
            outRect.set(canvasRect);
            // Cross-multiplied aspect test, true when the content is narrower than the canvas;
            // e.g. 1920x1080 into 1000x1000 takes the else branch and gets height 562.5 with top
            // 218.75.
            if (largeRect.width() * canvasRect.height() < largeRect.height() * canvasRect.width()) {
                // 高度优先，水平方向两边会有留白
                float scaledWidth = largeRect.width() / largeRect.height() * canvasRect.height();
                outRect.left = canvasRect.centerX() - scaledWidth / 2;
                outRect.right = outRect.left + scaledWidth;
            } else {
                // 宽度优先，垂直方向两边会有留白
                float scaledHeight = largeRect.height() / largeRect.width() * canvasRect.width();
                outRect.top = canvasRect.centerY() - scaledHeight / 2;
                outRect.bottom = outRect.top + scaledHeight;
            }
        } else if (scaleType == ScaleType.CENTER_CROP) {
            // This takes the opposite branch to FIT_CENTER, so the result covers the canvas and
            // overflows it on one axis.
            outRect.set(canvasRect);
            if (largeRect.width() * canvasRect.height() < largeRect.height() * canvasRect.width()) {
                // 垂直方向两边会被裁剪
                float scaledHeight = largeRect.height() / largeRect.width() * canvasRect.width();
                outRect.top = canvasRect.centerY() - scaledHeight / 2;
                outRect.bottom = outRect.top + scaledHeight;
            } else {
                // 水平方向两边会被裁剪
                float scaledWidth = largeRect.width() / largeRect.height() * canvasRect.height();
                outRect.left = canvasRect.centerX() - scaledWidth / 2;
                outRect.right = outRect.left + scaledWidth;
            }
        } else if (scaleType == ScaleType.CENTER) {
            // Keeps the content's own size and centres it, so the result can extend past the
            // canvas edges.
            outRect.set(largeRect);
            outRect.offsetTo(canvasRect.left + (canvasRect.width() - largeRect.width()) / 2, canvasRect.top + (canvasRect.height() - largeRect.height()) / 2);
        } else {
            // Only a null scale type reaches here, and it gets a copy of the canvas.
            outRect.set(canvasRect);
        }
        return outRect;
    }
}
