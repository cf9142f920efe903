package camera.button;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.prisario.camera.overlay.view.TakenButton;

/**
 * A single stroked circle, white normally and the theme colour with the white theme.
 */
public class RingButtonPainter extends ButtonPainter {

    public RingButtonPainter(TakenButton button) {
        super(button);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawCircle(strokeBounds.centerX(), strokeBounds.centerY(),
                (float) strokeBounds.width() / 2, paint);
    }

    @Override
    public void setStrokeWidth(float lineWidth) {
        super.setStrokeWidth(lineWidth);
        // Paint width must match the width the base used to inset strokeBounds.
        paint.setStrokeWidth(lineWidth);
    }

    @Override
    public void setWhiteTheme(boolean whiteTheme) {
        super.setWhiteTheme(whiteTheme);
        // The colour changes only here, so the paint keeps its initial colour until setWhiteTheme
        // is first called.
        paint.setColor(whiteTheme ? themeColor : Color.WHITE);
    }
}
