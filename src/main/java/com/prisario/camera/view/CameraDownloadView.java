/*
 * Custom view that draws a circular download indicator, whose look is picked by an integer state:
 * 0 draws an arrow, 1 clock hands, 2 a progress arc with a percentage, and 3 hides the view. Every
 * visible draw first strokes a full ring in the background colour and then draws the state's icon
 * over it. Colours and text size come from XML attributes, and the setters redraw. The circle is
 * sized in onSizeChanged, so drawing before the first size change uses an empty rectangle.
 */
package com.prisario.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.lb.library.DensityUtil;

import photo.selfie.sweet.effect.camera.R;

public class CameraDownloadView extends View {
	/**
	 * Square that the ring is drawn in, centred in the whole view, with the smaller padded side as
	 * its edge.
	 */
	private RectF circleRect;
	/**
	 * 0 is default, 1 waiting, 2 loading and 3 gone; any other value draws only the ring.
	 */
	private int state = 0;
	private Paint progressPaint;
	private Paint textPaint;
	private float progress = 0;
	private String progressString = "0%";
	private int mIconColor = 0xCCFFFFFF;
	private int mBackgroundColor = 0xCCFFFFFF;
	private int mProgressColor = 0xFF40FF88;
	private int mTextColor = 0xFF40FF88;
	private float mTextSize;

	public CameraDownloadView(Context context) {
		this(context, null);
	}

	public CameraDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text size defaults to 20 px.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraDownloadView);
		mProgressColor = typedArray.getColor(R.styleable.CameraDownloadView_cdv_progress, mProgressColor);
		mBackgroundColor = typedArray.getColor(R.styleable.CameraDownloadView_cdv_bg, 0xCCFFFFFF);
		mIconColor = typedArray.getColor(R.styleable.CameraDownloadView_cdv_icon, 0xCCFFFFFF);
		mTextColor = typedArray.getColor(R.styleable.CameraDownloadView_cdv_textColor, mTextColor);
		mTextSize = typedArray.getDimension(R.styleable.CameraDownloadView_cdv_textSize, 20);
		typedArray.recycle();

		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 2));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(mTextSize);

		circleRect = new RectF();
	}

	// Draws a downward arrow inside the circle
	private void drawDefault(Canvas canvas) {
		float centerX = circleRect.centerX();
		float bottomY = circleRect.height() * 0.4F;
		float rightY = circleRect.top + (bottomY + circleRect.height()) / 2;
		float halfHeight = (getHeight() - bottomY) / 2;
		canvas.drawLine(centerX, halfHeight, centerX, rightY, progressPaint);
		canvas.drawLine(centerX, rightY, centerX - 10F, rightY - 10F, progressPaint);
		canvas.drawLine(centerX, rightY, centerX + 10F, rightY - 10F, progressPaint);
	}

	private void drawLoading(Canvas canvas) {
		progressPaint.setColor(mProgressColor);
		// Angle 270 is twelve o'clock and the sweep grows clockwise, so progress 0.25 fills the
		// top-right quarter.
		canvas.drawArc(circleRect, 270, progress * 360, false, progressPaint);
		if (progressString != null) {
			textPaint.setColor(mTextColor);
			float x = circleRect.centerX();
			float y = circleRect.centerY();
			// The text is centred horizontally because textPaint uses Align.CENTER, and its
			// baseline comes from DensityUtil.getTextBaseline for the circle's centre y.
			canvas.drawText(progressString, x, DensityUtil.getTextBaseline(textPaint, y), textPaint);
		}
	}

	// Draws clock hands to show the waiting state
	private void drawWaiting(Canvas canvas) {
		// This replaces the icon colour that onDraw set, so the hands use the background colour.
		progressPaint.setColor(mBackgroundColor);
		float centerX = circleRect.centerX();
		float centerY = circleRect.centerY();
		float radius = circleRect.height() / 2;
		canvas.drawLine(centerX, centerY, centerX, centerY - radius * 0.4F, progressPaint);
		canvas.save();
		// Rotating the canvas about the centre turns the longer hand 115 degrees clockwise from
		// twelve o'clock, and save/restore keep the rotation from affecting later drawing.
		canvas.rotate(115, centerX, centerY);
		canvas.drawLine(centerX, centerY, centerX, centerY - radius * 0.6F, progressPaint);
		canvas.restore();
	}

	public int getState() {
		return state;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (3 == state) {
			return;
		}
		// Both paints are shared, so each branch relies on the colours set here: background for
		// the ring, then the icon colour unless a branch sets its own.
		progressPaint.setColor(mBackgroundColor);
		canvas.drawArc(circleRect, 270, 360, false, progressPaint);
		progressPaint.setColor(mIconColor);
		if (state == 0) {
			drawDefault(canvas);
		} else if (1 == state) {
			drawWaiting(canvas);
		} else if (2 == state) {
			drawLoading(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int width = w - getPaddingLeft() - getPaddingRight();
		int height = h - getPaddingTop() - getPaddingBottom();
		int size = Math.min(width, height);
		// Example: a 120x100 view with 10 px padding on each side gives size min(100, 80) = 80 and
		// a rectangle from (20, 10) to (100, 90).
		circleRect.set((w - size) / 2F, (h - size) / 2F, (w + size) / 2F, (h + size) / 2F);
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		mBackgroundColor = backgroundColor;
		invalidate();
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// Progress is a fraction where 1 means a full circle, since the arc sweeps progress * 360.
		// For example, 0.456 becomes 45.6, which is truncated to "45%".
		progressString = ((int) (progress * 100)) + "%";
		invalidate();
	}

	public void setProgressColor(int progressColor) {
		mProgressColor = progressColor;
		invalidate();
	}

	public void setState(int state) {
		if (this.state != state) {
			this.state = state;
			// State 3 also sets GONE, which takes the view out of layout, and any other state
			// makes it visible again.
			setVisibility(state == 3 ? GONE : VISIBLE);
			invalidate();
		}
	}

	public void setTextSize(int size) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// sp, unlike the attribute size, which is already in pixels.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, displayMetrics));
		invalidate();
	}
}
