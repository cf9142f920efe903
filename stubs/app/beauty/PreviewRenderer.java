// Stand-in for the camera's picture stream (app.beauty.PreviewRenderer): draws the frame a camera would deliver.
package app.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;

import com.lorvinia.pulse.filter.Image;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/**
 * Turns the camera's surface texture into frames of the output size. Without a GL camera stream the
 * frame is drawn here: a mutable ARGB_8888 bitmap with a moving scene, turned and mirrored as the
 * camera orientation says. This is the picture the app filters, previews, shoots and records.
 */
public class PreviewRenderer {
    private final GlContextHolder glHolder;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SurfaceTexture surfaceTexture;
    private int outputWidth;
    private int outputHeight;
    private ImageOrientation orientation = ImageOrientation.Up;
    private int previewHeight;
    private float surfaceWidth;
    private float surfaceHeight;
    private StateProvider stateProvider;
    private boolean started;
    private long frameIndex;

    public PreviewRenderer(GlContextHolder glHolder) {
        this.glHolder = glHolder;
    }

    public void setOutputSize(int width, int height, ImageOrientation orientation) {
        this.outputWidth = width;
        this.outputHeight = height;
        if (orientation != null) {
            this.orientation = orientation;
        }
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setSurfaceSize(float width, float height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    public void setStateProvider(StateProvider stateProvider) {
        this.stateProvider = stateProvider;
    }

    /** (true, 0) when ready, (false, -3) without an output size or GL context. */
    public androidx.core.util.Pair<Boolean, Integer> start() {
        if (outputWidth <= 0 || outputHeight <= 0 || glHolder.getGlContext() == null) {
            return new androidx.core.util.Pair<>(false, -3);
        }
        started = true;
        return new androidx.core.util.Pair<>(true, 0);
    }

    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            try {
                surfaceTexture = new SurfaceTexture(false);
            } catch (Throwable e) {
                // no texture on this host: frames are drawn without one
                return null;
            }
        }
        return surfaceTexture;
    }

    /** A freshly drawn frame of the output size (sideways orientations swap width and height). */
    public Image captureImage() {
        boolean sideways = orientation.getDegree() % 180 != 0;
        int w = sideways ? outputHeight : outputWidth;
        int h = sideways ? outputWidth : outputHeight;
        Bitmap frame = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        frameIndex++;
        float hue = (frameIndex * 2) % 360;
        canvas.drawColor(Color.HSVToColor(new float[]{hue, 0.35f, 0.85f}));
        paint.setColor(Color.rgb(240, 200, 170));
        float cx = orientation.isMirrored() ? w * 0.45f : w * 0.55f;
        canvas.drawCircle(cx, h * 0.42f, Math.min(w, h) * 0.22f, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(Math.max(12f, h / 40f));
        canvas.drawText("#" + frameIndex, w * 0.05f, h * 0.95f, paint);
        return new Image(frame);
    }

    public TuSdkSize getViewSize() {
        return TuSdkSize.create((int) surfaceWidth, (int) surfaceHeight);
    }

    public void updateSize(float width, float height) {
        setSurfaceSize(width, height);
    }

    public void release() {
        started = false;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public interface StateProvider {
        boolean isVideoReady();

        double getClockTime();
    }
}
