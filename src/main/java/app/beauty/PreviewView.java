/*
 * Shows processed frames in a FilterDisplayView that fills a given container. attach() must
 * succeed before updates are drawn, and release() removes the view again.
 */
package app.beauty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.filter.FilterDisplayView;
import com.lorvinia.pulse.filter.Image;

public class PreviewView {
    private ViewGroup container;
    private FilterDisplayView display;
    private boolean ready = false;

    public void release() {
        display.release();
        container.removeView(display);
    }

    public androidx.core.util.Pair<Boolean, Integer> attach(Context context, ViewGroup viewContainer) {
        // A second attach returns -1 and keeps the existing view.
        if (ready) {
            return new androidx.core.util.Pair<>(false, -1);
        }
        display = new FilterDisplayView(context);
        display.setBackgroundColor(Color.WHITE);
        // The display shares the engine's main GL context, so the engine must be initialised
        // before attach.
        display.init(Engine.getInstance().getMainGLContext());
        //保存界面ViewGroup
        this.container = viewContainer;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.container.addView(display, params);
        //预览画面完成预览
        ready = true;
        return new androidx.core.util.Pair<>(true, 0);
    }

    public void updateImage(Image image) {
        // Frames that arrive before attach() are ignored.
        if (!ready) {
            return;
        }
        this.display.updateImage(image);
    }

    public void updateImageCropped(Image image, RectF rect) {
        if (!ready) {
            return;
        }
        this.display.updateImage(image, rect);
    }
}
