package camera.button;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.prisario.camera.overlay.view.TakenButton;

import res.DrawableUtils;

import photo.selfie.sweet.effect.camera.R;

/**
 * The ring is opaque normally and faint with the white theme. The fill is always faint, white
 * normally and black with the white theme.
 */
public class CancelButtonFadePainter extends ButtonPainter {
    private final Drawable icon;

    public CancelButtonFadePainter(TakenButton button) {
        super(button);
        icon = DrawableUtils.getDrawable(button.getContext(), R.drawable.vector_camera_cancel);
    }

    @Override
    public void draw(Canvas canvas) {
        // Alpha is set after setWhiteTheme's setColor, so the chosen fade survives the colour
        // change.
        paint.setAlpha(whiteTheme ? 26 : 255);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(strokeBounds.centerX(), strokeBounds.centerY(),
                (float) strokeBounds.width() / 2, paint);
        // The fill stays at 26 of 255 in both states.
        paint.setAlpha(26);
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
        // setColor resets alpha, which draw then sets for each shape.
        paint.setColor(whiteTheme ? Color.BLACK : Color.WHITE);
    }
}
