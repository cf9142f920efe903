package com.prisario.photoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws the editor's results: a photo fitted to a ratio, a grid, a freestyle canvas, photos
 * joined top to bottom, a photo fitted into a square and a photo under a template frame.
 */
public class PhotoComposer {
    /** Side of a grid cell and of the freestyle canvas. */
    public static final int CELL = 540;
    private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * The photo, whole, on a white canvas as wide as the photo with the given width/height ratio.
     */
    public static Bitmap fitToRatio(Bitmap photo, float ratio) {
        int width = photo.getWidth();
        int height = Math.round(width / ratio);
        if (height < photo.getHeight()) {
            height = photo.getHeight();
            width = Math.round(height * ratio);
        }
        Bitmap result = canvasBitmap(width, height);
        drawInside(new Canvas(result), photo, new RectF(0, 0, width, height));
        return result;
    }

    /**
     * Photos in rows of ceil(sqrt(n)) square cells, each photo cropped to fill its cell.
     */
    public static Bitmap grid(List<Bitmap> photos) {
        int columns = (int) Math.ceil(Math.sqrt(photos.size()));
        int rows = (photos.size() + columns - 1) / columns;
        Bitmap result = canvasBitmap(columns * CELL, rows * CELL);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < photos.size(); i++) {
            int left = i % columns * CELL;
            int top = i / columns * CELL;
            drawCropped(canvas, photos.get(i), new Rect(left, top, left + CELL, top + CELL));
        }
        return result;
    }

    /**
     * Photos laid over each other on a square canvas of two cells, each in a cell-sized box,
     * stepping from the top left to the bottom right.
     */
    public static Bitmap freestyle(List<Bitmap> photos) {
        int side = CELL * 2;
        Bitmap result = canvasBitmap(side, side);
        Canvas canvas = new Canvas(result);
        int steps = Math.max(1, photos.size() - 1);
        for (int i = 0; i < photos.size(); i++) {
            float offset = photos.size() == 1 ? CELL / 2f : (float) CELL * i / steps;
            drawInside(canvas, photos.get(i), new RectF(offset, offset, offset + CELL, offset + CELL));
        }
        return result;
    }

    /**
     * Photos joined top to bottom, each scaled to the first photo's width.
     */
    public static Bitmap stitch(List<Bitmap> photos) {
        int width = photos.get(0).getWidth();
        int height = 0;
        for (Bitmap photo : photos) {
            height += scaledHeight(photo, width);
        }
        Bitmap result = canvasBitmap(width, height);
        Canvas canvas = new Canvas(result);
        int top = 0;
        for (Bitmap photo : photos) {
            int h = scaledHeight(photo, width);
            canvas.drawBitmap(photo, null, new Rect(0, top, width, top + h), PAINT);
            top += h;
        }
        return result;
    }

    /**
     * The photo, whole, centred in a white square as wide as its longer side.
     */
    public static Bitmap fitSquare(Bitmap photo) {
        return fitToRatio(photo, 1f);
    }

    /**
     * The photo cropped to fill width x height, with the template's frame (if any) drawn over it.
     */
    public static Bitmap poster(Bitmap photo, Bitmap frame, int width, int height) {
        Bitmap result = canvasBitmap(width, height);
        Canvas canvas = new Canvas(result);
        drawCropped(canvas, photo, new Rect(0, 0, width, height));
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), PAINT);
        }
        return result;
    }

    private static int scaledHeight(Bitmap photo, int width) {
        return Math.round((float) photo.getHeight() * width / photo.getWidth());
    }

    private static Bitmap canvasBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    private static void drawInside(Canvas canvas, Bitmap photo, RectF box) {
        float scale = Math.min(box.width() / photo.getWidth(), box.height() / photo.getHeight());
        float w = photo.getWidth() * scale;
        float h = photo.getHeight() * scale;
        float left = box.left + (box.width() - w) / 2;
        float top = box.top + (box.height() - h) / 2;
        canvas.drawBitmap(photo, null, new RectF(left, top, left + w, top + h), PAINT);
    }

    private static void drawCropped(Canvas canvas, Bitmap photo, Rect box) {
        float scale = Math.max((float) box.width() / photo.getWidth(), (float) box.height() / photo.getHeight());
        int w = Math.round(box.width() / scale);
        int h = Math.round(box.height() / scale);
        int left = (photo.getWidth() - w) / 2;
        int top = (photo.getHeight() - h) / 2;
        canvas.drawBitmap(photo, new Rect(left, top, left + w, top + h), box, PAINT);
    }
}
