/*
 * Places a content size or rect inside an area according to a scale mode. Each call returns a new
 * RectF and leaves its inputs unchanged. CENTER_INSIDE first turns into CENTER or FIT_CENTER, and
 * then one of three placement rules runs. An empty content rect or area gives an empty rect.
 */
package app.layout;

import android.graphics.RectF;

/**
 * 根据规则，将一个矩形缩放到指定大小
 */
public class RectScaler {

    /**
     * CENTER_INSIDE is never placed directly; scaleInto turns it into CENTER when the content
     * already fits and into FIT_CENTER otherwise.
     */
    public enum ScaleMode {FIT_CENTER, CENTER_INSIDE, CENTER_CROP, CENTER}

    /**
     * 将指定宽高的内容按规则放入一个矩形区域
     *
     * @param contentWidth  内容宽度
     * @param contentHeight 内容高度
     * @param area       放置区域
     * @param scaleMode    缩放 mode
     * @return 放置后的矩形
     */
    public static RectF scaleToSize(float contentWidth, float contentHeight, RectF area, ScaleMode scaleMode) {
        // Places the content rect at the origin; only its size matters, because every mode
        // recentres it on the area.
        RectF contentRect = new RectF(0, 0, contentWidth, contentHeight);
        return RectScaler.scaleInto(contentRect, area, scaleMode);
    }

    /**
     * 将一个矩形按规则放入指定区域
     *
     * @param contentRect 待缩放矩形
     * @param area     放置区域
     * @param scaleMode  缩放 mode
     * @return 放置后的矩形
     */
    public static RectF scaleInto(RectF contentRect, RectF area, ScaleMode scaleMode) {
        RectF result = new RectF();
        // The result is returned still empty, so callers get a zero rect rather than an exception.
        if (contentRect.isEmpty() || area.isEmpty()) {
            return result;
        }
        ScaleMode mode = scaleMode;
        if (mode == ScaleMode.CENTER_INSIDE) {
            // Content that fits in both directions keeps its size, and larger content is scaled
            // down to fit, so it is never enlarged.
            if (area.width() >= contentRect.width() && area.height() >= contentRect.height()) {
                mode = ScaleMode.CENTER;
            } else {
                mode = ScaleMode.FIT_CENTER;
            }
        }
        if (mode == ScaleMode.FIT_CENTER) {
            result.set(area);
            // Cross-multiplying compares aspect ratios without division. Example: 720x1280 content
            // in a 1080x960 area gives 691200 < 1382400, so the content is narrower and its width
            // becomes 540 while the height stays full.
            boolean fitInside = contentRect.width() * area.height() < contentRect.height() * area.width();
            if (fitInside) {
                float realW = contentRect.width() / contentRect.height() * area.height();
                result.left = area.centerX() - realW / 2f;
                result.right = result.left + realW;
            } else {
                float realH = contentRect.height() / contentRect.width() * area.width();
                result.top = area.centerY() - realH / 2f;
                result.bottom = result.top + realH;
            }
        } else if (mode == ScaleMode.CENTER_CROP) {
            result.set(area);
            // The same test as FIT_CENTER with the opposite effect: narrower content keeps the
            // full area width, and the height overflows the area.
            boolean cropVertical = contentRect.width() * area.height() < contentRect.height() * area.width();
            if (cropVertical) {
                float realH = contentRect.height() / contentRect.width() * area.width();
                result.top = area.centerY() - realH / 2f;
                result.bottom = result.top + realH;
            } else {
                float realW = contentRect.width() / contentRect.height() * area.height();
                result.left = area.centerX() - realW / 2f;
                result.right = result.left + realW;
            }
        } else if (mode == ScaleMode.CENTER) {
            // Keeps the content's own size; if the content is larger than the area, the result
            // extends past it equally on both sides.
            result.set(contentRect);
            float realX = area.left + (area.width() - contentRect.width()) / 2f;
            float realY = area.top + (area.height() - contentRect.height()) / 2f;
            result.offsetTo(realX, realY);
        } else {
            // Reached only for a null mode, which returns a copy of area.
            result.set(area);
        }
        return result;
    }
}
