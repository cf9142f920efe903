/*
 * Base for preview layouts. create maps a ratio option to a subclass. layout() reads the app-wide
 * screen size, lets the subclass fill the size and options objects, then turns the result into a
 * normalized rectangle. Each instance owns one CameraViewParams, PreviewOptions and RectF, which
 * every layout call mutates in place and the getters return by reference.
 */
package camera.preview;

import android.content.Context;
import android.graphics.RectF;
import android.util.SizeF;

import camera.CameraViewParams;
import theme.PreviewOptions;

import com.prisario.camera.activity.base.App;

public abstract class PreviewLayout {
    private final CameraViewParams size;
    private final PreviewOptions options;
    private final RectF previewRect;

    protected PreviewLayout() {
        this.size = new CameraViewParams();
        // These are the defaults before any layout. A subclass that leaves a flag unset keeps this
        // value, or the one from the previous layout.
        this.options = new PreviewOptions(true, true, true, false, true);
        this.previewRect = new RectF();
    }

    /**
     * 1 maps to 16:9, 2 to 4:3 and 3 to the square TopBarLayout. Any other value gives full
     * screen.
     */
    public static PreviewLayout create(int ratioOption) {
        if (ratioOption == 1) {
            return new SixteenNineLayout();
        }
        if (ratioOption == 2) {
            return new FourThreeLayout();
        }
        if (ratioOption == 3) {
            return new TopBarLayout();
        }
        return new FullScreenLayout();
    }

    protected abstract void applyLayout(Context context, CameraViewParams size,
                                        PreviewOptions options, int screenWidth, int screenHeight);

    public CameraViewParams getSize() { return size; }

    public SizeF getSizeF() {
        return new SizeF(size.getViewWidth(), size.getViewHeight());
    }

    public RectF getRect() {
        return previewRect;
    }

    public int getScreenHeight() {
        return App.screenHeight;
    }

    public int getScreenWidth() {
        return App.screenWidth;
    }

    public PreviewOptions getOptions() { return options; }

    public final void layout(Context context) {
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        applyLayout(context, size, options, screenWidth, screenHeight);
        // Fractions are of screen height, and the width always spans 0..1. A margin of 240 and a
        // height of 1440 on a 1920-pixel screen give top 0.125 and bottom 0.875.
        float top = size.getViewMarginTop() / (float) screenHeight;
        float height = size.getViewHeight() / (float) screenHeight;
        previewRect.set(0f, top, 1f, top + height);
    }
}
