/*
 * Base for the shutter-button drawing states. It holds a shared anti-aliased paint, the theme
 * color, progress values, ring and icon sizes and a theme flag, plus four rects derived from the
 * outer bounds. Each geometry setter calls updateBounds, which recomputes ringBounds, fillBounds
 * and iconBounds and then calls onBoundsChanged. Subclasses use that hook to place icons or adjust
 * rects. Subclasses implement draw and set the paint's style and color themselves.
 */
package com.prisario.camera.overlay.view.display;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.camera.overlay.view.TakenButton;
import com.lb.library.ResourceUtils;

import photo.selfie.sweet.effect.camera.R;

public abstract class TakenDisplay {
    final protected Paint paint;
    final protected TakenButton button;
    final protected int themeColor;
    protected float[] progress;
    protected float ringWidth;
    protected float ringSpace;
    protected int iconSize;
    protected boolean whiteTheme;

    final protected Rect bounds;
    final protected Rect iconBounds;
    final protected Rect ringBounds;
    final protected Rect fillBounds;

    public TakenDisplay(TakenButton button) {
        this.button = button;
        themeColor = ResourceUtils.getColor(button.getContext(), R.color.color_theme);
        this.bounds = new Rect();
        this.iconBounds = new Rect();
        this.ringBounds = new Rect();
        this.fillBounds = new Rect();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void updateBounds() {
        // Nothing is computed until the bounds are non-empty and the ring width is positive, so
        // setters may be called in any order and onBoundsChanged only fires with usable geometry.
        if (bounds.isEmpty() || ringWidth <= 0) return;
        float inset = 0.5f;
        ringBounds.set(bounds);
        // The ring path sits half a stroke inside the bounds, plus 0.5 and truncated; a ringWidth
        // of 6 gives 3.5, truncated to 3.
        inset = ringWidth / 2f + inset;
        inset = (int) inset;
        ringBounds.inset((int) inset, (int) inset);
        // The inner disc clears the full ring width plus the gap; ringWidth 6 and ringSpace 4
        // inset it by 10 on each side.
        inset = ringWidth + ringSpace;
        fillBounds.set(bounds);
        fillBounds.inset((int) inset, (int) inset);
        // Integer division of the width only is used for both axes, so bounds of width 200 and
        // iconSize 48 inset by 76 and leave a 48-pixel square when the bounds are square.
        inset = (bounds.width() - this.iconSize) / 2;
        iconBounds.set(bounds);
        iconBounds.inset((int) inset, (int) inset);
        onBoundsChanged();
    }

    abstract public void draw(Canvas canvas);

    public float[] getProgress() {
        return this.progress;
    }

    protected void onBoundsChanged() {
    }

    public void setIconSize(int size) {
        this.iconSize = size;
        updateBounds();
    }

    public void setProgress(float... pros) {
        // Stores the array reference as given.
        this.progress = pros;
    }

    public void setRingSpace(float ringSpace) {
        this.ringSpace = ringSpace;
        updateBounds();
    }

    public void setRingWidth(float width) {
        this.ringWidth = width;
        updateBounds();
    }

    public void setBounds(Rect rect) {
        bounds.set(rect);
        updateBounds();
    }

    public void setWhiteTheme(boolean whiteTheme) {
        this.whiteTheme = whiteTheme;
    }
}
