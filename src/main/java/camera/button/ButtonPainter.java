/*
 * Base for the camera shutter-style buttons: holds a shared anti-aliased Paint, the theme colour
 * and the outer bounds. It derives three inner rects from them. Each setter that changes a size
 * recomputes these rects and then calls onBoundsChanged, which subclasses override to place their
 * icons and rects. Subclasses implement draw using strokeBounds for the ring, fillBounds for the
 * disc and iconBounds for the icon.
 */
package camera.button;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.prisario.camera.overlay.view.TakenButton;
import com.lb.library.DimenUtil;

import photo.selfie.sweet.effect.camera.R;

public abstract class ButtonPainter {

    protected final int themeColor;
    protected final Paint paint;
    protected final Rect bounds;
    protected final Rect iconBounds;
    protected final Rect strokeBounds;
    protected final Rect fillBounds;
    protected float strokeWidth; // 线条宽度
    protected float ringGap; // 圆环间隔
    protected int innerSize; // 图标大小
    /**
     * Stored as given, not copied, so later changes to the caller's array show here.
     */
    protected float[] progress; // 进度
    protected boolean whiteTheme;

    public ButtonPainter(TakenButton button) {
        themeColor = DimenUtil.getColor(button.getContext(), R.color.color_theme);
        bounds = new Rect();
        iconBounds = new Rect();
        strokeBounds = new Rect();
        fillBounds = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public float[] getProgress() {
        return progress;
    }

    public void setInnerSize(int size) {
        innerSize = size;
        updateBounds();
    }

    /**
     * Base version only stores the array; subclasses derive their drawing values from it.
     */
    public void setProgress(float... progress) {
        this.progress = progress;
    }

    public void setRingGap(float gap) {
        ringGap = gap;
        updateBounds();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        updateBounds();
    }

    public abstract void draw(Canvas canvas);

    public void setBounds(Rect bounds) {
        this.bounds.set(bounds);
        updateBounds();
    }

    public void setWhiteTheme(boolean whiteTheme) {
        this.whiteTheme = whiteTheme;
    }

    protected void onBoundsChanged() {
    }

    private void updateBounds() {
        // Until setBounds gives non-empty bounds and the stroke width is positive, no rect is
        // updated and onBoundsChanged is not called.
        if (bounds.isEmpty() || strokeWidth <= 0) {
            return;
        }

        // Example with 100x100 bounds, stroke 6, gap 4, inner size 40: strokeBounds is inset by 3
        // to 94 wide, fillBounds by 10 to 80, iconBounds by 30 to 40.
        strokeBounds.set(bounds);
        // Half the stroke, rounded, because a stroke is centred on the circle's edge and would
        // otherwise spill outside bounds.
        int inset = (int) (strokeWidth / 2f + 0.5f);
        strokeBounds.inset(inset, inset);

        inset = (int) (strokeWidth + ringGap);
        fillBounds.set(bounds);
        fillBounds.inset(inset, inset);

        // Uses the width for both axes, so square bounds give a square icon rect.
        inset = (bounds.width() - innerSize) / 2;
        iconBounds.set(bounds);
        iconBounds.inset(inset, inset);

        onBoundsChanged();
    }
}
