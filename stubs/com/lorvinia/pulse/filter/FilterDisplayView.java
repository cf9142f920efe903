// Stand-in for the Lorvinia preview surface (com.lorvinia.pulse.filter.FilterDisplayView): a plain View drawing the
// last frame's bitmap (optionally a normalised crop of it) over its bounds.
package com.lorvinia.pulse.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lorvinia.pulse.utils.gl.GLContext;

public class FilterDisplayView extends View {
    private Bitmap frame;
    private RectF crop;
    private final Rect src = new Rect();
    private final Rect dst = new Rect();

    public FilterDisplayView(Context context) {
        super(context);
    }

    public boolean init(GLContext context) {
        return true;
    }

    public void updateImage(Image image) {
        updateImage(image, null);
    }

    public void updateImage(Image image, RectF crop) {
        frame = image == null ? null : image.getBitmap();
        this.crop = crop;
        postInvalidate();
    }

    public Bitmap getFrame() {
        return frame;
    }

    public void release() {
        frame = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap b = frame;
        if (b == null || b.isRecycled()) return;
        RectF c = crop != null ? crop : new RectF(0, 0, 1, 1);
        src.set((int) (c.left * b.getWidth()), (int) (c.top * b.getHeight()), (int) (c.right * b.getWidth()), (int) (c.bottom * b.getHeight()));
        dst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(b, src, dst, null);
    }
}
