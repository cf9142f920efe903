package camera.button;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.prisario.camera.overlay.view.TakenButton;

import res.DrawableUtils;

import photo.selfie.sweet.effect.camera.R;

/**
 * A ring, plus a theme-coloured inner disc with the white theme, with the cancel icon drawn on top.
 */
public class CancelButtonPainter extends ButtonPainter {
    private final Drawable icon;

    public CancelButtonPainter(TakenButton button) {
        super(button);
        icon = DrawableUtils.getDrawable(button.getContext(), R.drawable.vector_camera_cancel);
    }

    @Override
    public void draw(Canvas canvas) {
        // Style is reset on every draw because a white-theme frame leaves the paint set to FILL.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(strokeBounds.centerX(), strokeBounds.centerY(),
                (float) strokeBounds.width() / 2, paint);
        if (whiteTheme) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(fillBounds.centerX(), fillBounds.centerY(),
                    (float) fillBounds.width() / 2, paint);
        }
        // The icon is drawn last so it sits above the inner disc.
        if (icon != null) {
            icon.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChanged() {
        super.onBoundsChanged();
        if (icon != null) {
            // The icon's bounds follow only onBoundsChanged, which is skipped until bounds and the
            // stroke width are valid.
            icon.setBounds(iconBounds);
        }
    }

    @Override
    public void setStrokeWidth(float lineWidth) {
        super.setStrokeWidth(lineWidth);
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    public void setWhiteTheme(boolean whiteTheme) {
        super.setWhiteTheme(whiteTheme);
        paint.setColor(whiteTheme ? themeColor : Color.WHITE);
    }
}
