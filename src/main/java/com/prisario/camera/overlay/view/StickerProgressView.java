/*
 * Shows a sticker's download status. When the sticker is not downloaded it draws a filled circle
 * with a down arrow; while the download waits or loads it draws a pie-shaped fill inside an
 * outline ring; when done it draws nothing and is GONE. state holds Downloader status codes. It is
 * read from StickerDownloads when an item is bound or the view attaches, then updated by the
 * download callbacks this view receives as a listener while attached. onSizeChanged computes
 * circleRect and strokeWidth, which the draw helpers use.
 */
package com.prisario.camera.overlay.view;

import photo.selfie.sweet.effect.camera.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.prisario.camera.model.sticker.StickerItem;
import com.lb.library.ObjectEqualsUtil;

import download.DownloadListener;
import download.Downloader;
import sticker2.StickerDownloads;

public class StickerProgressView extends View implements DownloadListener {

    private RectF circleRect;
    private Paint progressPaint, textPaint;
    /**
     * Line width for the arrow and ring, a twelfth of the view width: 48px wide gives 4px.
     */
    private float strokeWidth;
    // 0: download arrow, 1: waiting, 2: downloading, 3: hidden
    private int state = 0;
    private float progress = 0;
    private int progressColor, arrowColor = Color.WHITE;
    private StickerItem mStickerItem;

    public StickerProgressView(Context context) {
        this(context, null);
    }

    public StickerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StickerProgressView);
        progressColor = typedArray.getColor(R.styleable.StickerProgressView_progressColor, 0x66000000);
        arrowColor = typedArray.getColor(R.styleable.StickerProgressView_arrowColor, Color.WHITE);
        typedArray.recycle();
        circleRect = new RectF();
    }

    private void drawDefault(Canvas canvas) {
        progressPaint.setStrokeWidth(strokeWidth);
        // The shaft spans the middle 40% of the height. For a 100px-high view it runs from y=30 to
        // y=70, and two 20px arms rise at 45 degrees from its tip, forming a downward arrow.
        float centerX = getWidth() / 2f;
        float height = getHeight() * 0.4f;
        float y = (getHeight() + height) / 2;
        canvas.drawLine(centerX, (getHeight() - height) / 2, centerX, y, progressPaint);
        float arrowSize = height / 2;
        canvas.drawLine(centerX, y, centerX - arrowSize, y - arrowSize, progressPaint);
        canvas.drawLine(centerX, y, centerX + arrowSize, y - arrowSize, progressPaint);
    }

    private void drawLoading(Canvas canvas, float progress) {
        progressPaint.setColor(progressColor);
        // Start angle 270 is the top, and the sweep runs clockwise, so progress 0.25 fills a
        // 90-degree wedge from 12 to 3 o'clock; useCenter true makes it a pie slice.
        canvas.drawArc(circleRect, 270, progress * 360, true, progressPaint);
        // The shared paint switches to STROKE for the outline; onDraw sets FILL again at the start
        // of every frame.
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // The radius is inset by half the stroke so the whole ring stays inside the view width.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - strokeWidth / 2f, progressPaint);
    }

    public void bindStickerItem(StickerItem stickerItem) {
        // The status is read again only when the item differs; a null item counts as done, which
        // hides the view.
        if (!ObjectEqualsUtil.isEqual(stickerItem, mStickerItem)) {
            mStickerItem = stickerItem;
            setState(stickerItem == null ? Downloader.STATUS_DONE : StickerDownloads.getStickerStatus(stickerItem));
        }
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        StickerDownloads.addListener(this);
        // Download events arrive only while attached, so the status is read again here to catch
        // anything missed while detached.
        if (mStickerItem != null) {
            setState(StickerDownloads.getStickerStatus(mStickerItem));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StickerDownloads.removeListener(this);
    }

    @Override
    public void onDownloadEnd(String url, int status) {
        // Only events that matchesItem ties to the bound item change this view; any result other
        // than RESULT_SUCCESS brings back the download arrow.
        if (StickerDownloads.matchesItem(url, mStickerItem)) {
            if (status == Downloader.RESULT_FAILED || status != Downloader.RESULT_SUCCESS) {
                setState(Downloader.STATUS_NONE);
            } else {
                setState(Downloader.STATUS_DONE);
            }
        }
    }

    @Override
    public void onDownloadProgress(String url, long current, long total) {
        if (StickerDownloads.matchesItem(url, mStickerItem)) {
            setState(Downloader.STATUS_LOADING);
            // This is the fraction received: 512 of 2048 gives 0.25, drawn as a quarter wedge.
            setProgress((float) current / (float) total);
        }
    }

    @Override
    public void onDownloadStart(String url) {
        if (StickerDownloads.matchesItem(url, mStickerItem)) {
            setState(Downloader.STATUS_LOADING);
            setProgress(0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Downloader.STATUS_DONE == state) {
            return;
        }
        progressPaint.setStyle(Paint.Style.FILL);
        if (state == Downloader.STATUS_NONE) {
            progressPaint.setColor(progressColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, progressPaint);
            progressPaint.setColor(arrowColor);
            drawDefault(canvas);
        } else {
            float progress;
            if (Downloader.STATUS_WAITING == state) {
                progress = 0f;
            } else if (Downloader.STATUS_LOADING == state) {
                progress = this.progress;
            } else {
                return;
            }
            drawLoading(canvas, progress);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A square whose side is the smaller padded dimension, centred in the full view: 60x60
        // with 6px padding on every side gives min 48 and rect (6,6)-(54,54). strokeWidth uses the
        // unpadded width.
        int min = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        circleRect.set((w - min) / 2f, (h - min) / 2f, (w + min) / 2f, (h + min) / 2f);
        strokeWidth = w / 12f;
    }

    public void setArrowColor(int arrowColor) {
        this.arrowColor = arrowColor;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            // The view is GONE only for STATUS_DONE and VISIBLE for every other value.
            setVisibility(state == Downloader.STATUS_DONE ? View.GONE : View.VISIBLE);
            invalidate();
        }
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        invalidate();
    }
}
