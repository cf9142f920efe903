/*
 * Produces video thumbnails off the main thread: either a strip of evenly spaced frames sized to a
 * view, or a single frame at a given time. Each request becomes a PriorityTask on one
 * PriorityExecutor, whose single worker runs the tasks in turn and lets a newer request cancel
 * older ones of equal or lower priority. Results reach the listener through deliverBitmap, which
 * always moves to the main thread. release sets the released flag, which the tasks and the
 * delivery step check. It also queues a ReleaseTask that frees the frame extractor on the same
 * worker.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.media.PriorityExecutor.PriorityTask;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoFrameExtractor;
import com.lb.library.LogUtil;

import photo.selfie.sweet.effect.camera.R;

public class VideoBitmapLoader {

    public interface VideoBitmapListener {
        void onVideoBitmapLoaded(int priority, ImageEntity entity, Bitmap bitmap);
    }

    private final PriorityExecutor executor;
    private final Handler mainHandler;
    private final VideoFrameExtractor frameExtractor;
    /**
     * Once set it stays true. New requests are refused, tasks that have not started return without
     * work, and pending deliveries are dropped.
     */
    private boolean released;
    private VideoBitmapListener listener;

    private class BitmapComposeTask extends PriorityTask {

        private final ImageEntity entity;
        private final int width;
        private final int height;

        public BitmapComposeTask(ImageEntity entity, int width, int height) {
            // With priority 9, a new strip request cancels earlier strips and any other task of
            // priority 0 to 9 that is pending or running.
            super(9);
            this.entity = entity;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onExecute() {
            if (released)
                return;

            // [0] width, [1] height, [2] duration, [3] rotation in degrees
            int[] videoSize = frameExtractor.getVideoInfo(entity);

            int padding;
            int frameHeight;
            int totalDuration;
            int totalFrameCount;
            int frameWidth;

            frameWidth = videoSize[0];
            frameHeight = videoSize[1];
            totalDuration = videoSize[2];

            // A rotation of 90 or 270 degrees gives an odd count of quarter turns, so width and
            // height swap to the displayed orientation. 0 and 180 leave them as they are.
            if ((videoSize[3] / 90) % 2 != 0) {
                frameWidth = videoSize[1];
                frameHeight = videoSize[0];
            }

            // A null bitmap is delivered when any size or the duration is zero, so the listener
            // must accept null.
            if (frameWidth == 0 || frameHeight == 0 || width == 0 || height == 0 || totalDuration == 0) {
                deliverBitmap(getPriority(), entity, null);
                return;
            }
            // slotWidth is the width of one frame scaled to the strip height. For a 1920x1080 video
            // in a 600x100 strip, slotWidth = 177, so 3 frames fit, with padding (600-531)/2 = 34 on
            // each side.
            int slotWidth = (int) ((float) height / frameHeight * (float) frameWidth);
            // When one slot is wider than the view, no frames fit and an empty bitmap is
            // delivered.
            totalFrameCount = width / slotWidth;
            padding = (width - slotWidth * totalFrameCount) / 2;

            Bitmap composeBitmap;
            try {
                // Catching OutOfMemoryError here matters because run only catches Exception. A
                // failed allocation is reported as a null bitmap.
                composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError error) {
                LogUtil.error("VideoBitmapLoader", error);
                deliverBitmap(getPriority(), entity, null);
                return;
            }

            Canvas composeCanvas = new Canvas(composeBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect srcRect = new Rect();
            Rect composeRect = new Rect();

            for (int index = 0; index < totalFrameCount; index++) {
                // Frame i is taken at (i + 1)/n of the duration. For example 3 frames over 9000
                // are taken at 3000, 6000 and 9000, so the first sample is never at time 0.
                Bitmap bitmap = frameExtractor.getScaledFrame(entity,
                        (int) (((float) (index + 1) / (float) totalFrameCount) * totalDuration),
                        slotWidth, height);
                if (bitmap != null) {
                    srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    composeRect.set(0, 0, slotWidth, height);
                    composeRect.offsetTo(padding + index * slotWidth, 0);
                    composeCanvas.drawBitmap(bitmap, srcRect, composeRect, paint);
                    // Each source frame is recycled as soon as it is drawn, so only the composed
                    // bitmap is handed on.
                    bitmap.recycle();
                }
            }
            deliverBitmap(getPriority(), entity, composeBitmap);
        }
    }

    private class ReleaseTask extends PriorityTask {

        public ReleaseTask(int priority) {
            super(priority);
        }

        @Override
        protected void onExecute() {
            // Runs on the executor's only worker, so the extractor is freed after the tasks queued
            // ahead of it and never during one of them.
            frameExtractor.release();
        }
    }

    private class SingleFrameTask extends PriorityTask {

        private final ImageEntity entity;
        private final int timeMs;

        public SingleFrameTask(int priority, ImageEntity entity, int timeMs) {
            super(priority);
            this.entity = entity;
            this.timeMs = timeMs;
        }

        @Override
        protected void onExecute() {
            if (released)
                return;
            // The frame is delivered even when it is null.
            Bitmap bitmap = frameExtractor.getFrame(entity, timeMs);
            deliverBitmap(getPriority(), entity, bitmap);
        }
    }

    public VideoBitmapLoader() {
        this.executor = new PriorityExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.frameExtractor = new VideoFrameExtractor();
    }

    /**
     * The priority argument carries the task's priority. Calls from other threads are re-posted, so
     * the listener always runs on the main thread and released is checked again there.
     */
    private void deliverBitmap(int priority, ImageEntity entity, Bitmap bitmap) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverBitmap(priority, entity, bitmap);
                }
            });
            return;
        }
        if (released)
            return;
        if (listener != null) {
            listener.onVideoBitmapLoaded(priority, entity, bitmap);
        }
    }


    /**
     * If the view has no width yet, one retry is posted to run after layout. The "ready" tag under
     * R.id.selected_view records that the retry happened, so a view still at zero width gets no
     * further attempt.
     */
    public void loadBitmapWhenReady(View view, ImageEntity entity) {
        if (view.getWidth() != 0) {
            if (released)
                return;
            executor.execute(new BitmapComposeTask(entity, view.getWidth(), view.getHeight()));
        } else if (!"ready".equals(view.getTag(R.id.selected_view))) {
            // Wait for layout once, then try again
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setTag(R.id.selected_view, "ready");
                    loadBitmapWhenReady(view, entity);
                }
            });
        }
    }

    /**
     * priority decides which pending or running tasks this request cancels, and it is passed back
     * to the listener with the result.
     */
    public void loadSingleFrame(int priority, ImageEntity entity, int timeMs) {
        if (released)
            return;
        executor.execute(new SingleFrameTask(priority, entity, timeMs));
    }

    /**
     * Priority 1 cancels only pending or running tasks of priority 0 or 1. Higher-priority tasks
     * still run but return at their released check.
     */
    public void release() {
        released = true;
        executor.execute(new ReleaseTask(1));
    }

    /**
     * The listener is read on the main thread at delivery time, so setting or clearing it later
     * affects results that are still in flight.
     */
    public void setListener(VideoBitmapListener listener) {
        this.listener = listener;
    }

}
