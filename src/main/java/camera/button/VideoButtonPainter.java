/*
 * Draws the video button: a ring and a fill disc in one paint colour, then the video icon over
 * them. The colour is set by setWhiteTheme, and the alpha is set per shape on each draw.
 */
package camera.button;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.prisario.camera.overlay.view.TakenButton;

import res.DrawableUtils;

import photo.selfie.sweet.effect.camera.R;

/**
 * Always draws the fill disc, faint normally and opaque with the white theme, under the video icon.
 */
public class VideoButtonPainter extends ButtonPainter {

    private final Drawable icon;

    public VideoButtonPainter(TakenButton button) {
        super(button);
        icon = DrawableUtils.getDrawable(button.getContext(), R.drawable.vector_camera_video);
    }

    @Override
    public void draw(Canvas canvas) {
        // Restored to opaque because the faint fill from the previous frame leaves alpha at 26.
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(strokeBounds.centerX(), strokeBounds.centerY(),
                (float) strokeBounds.width() / 2, paint);
        // setWhiteTheme's setColor resets alpha, so the fill's alpha is reapplied here after it.
        paint.setAlpha(whiteTheme ? 255 : 26);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(fillBounds.centerX(), fillBounds.centerY(),
                (float) fillBounds.width() / 2, paint);
        if (icon != null) {
            icon.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChanged() {
        super.onBoundsChanged();
        if (icon != null) {
            // Keeps the icon in the centred iconBounds each time the bounds are recomputed.
            icon.setBounds(iconBounds);
        }
    }

    @Override
    public void setStrokeWidth(float lineWidth) {
        super.setStrokeWidth(lineWidth);
        // The paint's own stroke width must match, or the ring would not fit strokeBounds.
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    public void setWhiteTheme(boolean whiteTheme) {
        super.setWhiteTheme(whiteTheme);
        paint.setColor(whiteTheme ? themeColor : Color.WHITE);
    }
}
