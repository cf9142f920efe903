/*
 * Draws the record button: a faint ring and disc, a theme-coloured progress arc from the top, tick
 * marks at segment ends, and the stop icon. setProgress takes cumulative fractions, and the last
 * value sets the arc length. onBoundsChanged reshapes the fill disc and copies the ring rect for
 * the arc. Paint colour, alpha, style and stroke width are set on each draw, because drawing the
 * arc and ticks changes them.
 */
package camera.button;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.prisario.camera.overlay.view.TakenButton;
import com.lb.library.DensityUtil;

import res.DrawableUtils;

import photo.selfie.sweet.effect.camera.R;

public class RecordButtonPainter extends ButtonPainter {

    private final Drawable icon;
    /**
     * Last value given to setProgress, or 0 when none; draw shows the arc and ticks only when this
     * is above 0.
     */
    private float progressValue;
    /**
     * Width of the segment tick lines, 2dp in pixels.
     */
    private final float tickWidth;
    private final RectF progressBounds = new RectF();

    public RecordButtonPainter(TakenButton button) {
        super(button);
        icon = DrawableUtils.getDrawable(button.getContext(), R.drawable.vector_record_stop);
        tickWidth = DensityUtil.dp2px(button.getContext(), 2.0F);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restored each frame because the tick loop leaves the paint at tickWidth.
        paint.setStrokeWidth(strokeWidth);

        paint.setColor(whiteTheme ? Color.BLACK : Color.WHITE);
        // setColor resets alpha to opaque, so the faint alpha must follow it.
        paint.setAlpha(26);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(strokeBounds.centerX(), strokeBounds.centerY(),
                (float) strokeBounds.width() / 2, paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(fillBounds.centerX(), fillBounds.centerY(),
                (float) fillBounds.width() / 2, paint);

        if (progressValue > 0) {
            paint.setColor(themeColor);
            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);

            // Example: progress {0.2, 0.5} gives an arc of 180 degrees starting at -90, the top,
            // drawn clockwise.
            float angle = 360 * progressValue;
            canvas.drawArc(progressBounds, -90, angle, false, paint);

            // tick marks at each segment boundary except the last
            if (progress != null && progress.length > 1) {
                paint.setStrokeWidth(tickWidth);
                paint.setColor(Color.WHITE);
                for (int i = 0; i < progress.length - 1; i++) {
                    canvas.save();
                    // With the same progress, one tick is drawn after rotating 72 degrees about
                    // the ring centre; the last value gets no tick because it is the arc's end.
                    canvas.rotate(360 * progress[i], strokeBounds.centerX(), strokeBounds.centerY());
                    // A short radial line at the top of the ring spanning the stroke width; the
                    // rotation moves it to the segment boundary.
                    canvas.drawLine(strokeBounds.centerX(),
                            strokeBounds.top - strokeWidth / 2,
                            strokeBounds.centerX(),
                            strokeBounds.top + strokeWidth / 2,
                            paint);
                    canvas.restore();
                }
            }
        }

        if (icon != null) {
            icon.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChanged() {
        super.onBoundsChanged();
        if (icon != null) {
            icon.setBounds(iconBounds);
        }

        // The arc follows the ring, so it must be copied after the base has updated strokeBounds.
        progressBounds.set(strokeBounds);

        // Example: ring 94 wide and inner size 40 give max(60, 42) = 60; an 80-wide fill is inset
        // by 10 to 60. This only shrinks the fill, and it does not compound, because the base
        // resets fillBounds before each call.
        int fillSize = Math.max((int) (innerSize * 1.5F), (int) (strokeBounds.width() * 0.45F));
        int max = (fillBounds.width() - fillSize) / 2;
        if (max > 0) {
            fillBounds.inset(max, max);
        }
    }

    @Override
    public void setProgress(float... progress) {
        super.setProgress(progress);
        // Reset first, so a null or empty call hides the arc.
        progressValue = 0;

        if (progress != null && progress.length > 0) {
            progressValue = progress[progress.length - 1];
        }
    }

    @Override
    public void setWhiteTheme(boolean whiteTheme) {
        // Colour is chosen in draw, so only the base flag is updated here.
        super.setWhiteTheme(whiteTheme);
    }
}
