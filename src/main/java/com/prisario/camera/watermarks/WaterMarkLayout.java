package com.prisario.camera.watermarks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The layer over the preview that holds the chosen watermark; its picture is drawn into photos.
 */
public class WaterMarkLayout extends FrameLayout {

    public WaterMarkLayout(Context context) {
        super(context);
    }

    public WaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The watermark as a bitmap of this layer's size, or null when no watermark is shown. */
    public Bitmap getBitmap() {
        if (getChildCount() == 0 || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Turns the watermark with the device so that it stays upright. */
    public void rotation(float rotation) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setRotation(rotation);
        }
    }

    /** Matches the layer to the preview's size. */
    public void setLayoutParams(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
