/*
 * Handles single and burst photo capture from preview frames using a state number held in an
 * AtomicInteger. A single request moves it from 0 to 1, and the next frame claims it (1 to 2). A
 * burst request moves it from 0 or 5 to 3, and a frame claims it (3 to 4). The claimed frame is
 * converted and saved on the AppDebug executor, and the result is posted back through
 * ThreadHelper. The callback there fires only if the state still matches, so a cancel() or reset()
 * in between drops the late result. Burst progress is kept in the reused result object, whose
 * index advances after each shot.
 */
package app.beauty;

import android.util.Log;

import executor.AppDebug;

import camera.CameraSaveData;
import camera.CameraShotHelper;

import com.prisario.camera.model.SoundPlayer;
import com.prisario.camera.model.TuCameraHelper;
import com.lb.library.LogUtil;
import com.lorvinia.pulse.filter.Image;

import java.util.concurrent.atomic.AtomicInteger;

import org.lasque.tusdkpulse.core.TuSdkResult;
import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;

//拍摄控制器
public class PipeShot {
    //当前状态
    private final AtomicInteger state = new AtomicInteger(0);
    //保存相片结果
    private final CameraSaveData result = new CameraSaveData();
    //相机回调函数
    private PictureCallback callback;

    public PipeShot() {
        // The same result object is reused across bursts and sent to the callback after each shot.
        this.result.setReusable(true);
    }

    public void cancel() {
        if (LogUtil.DEBUG) {
            Log.e("PipeShot", "cancel");
        }
        // Only burst states (3, 4 or 5) report a cancelled result. A pending single shot is just
        // dropped.
        if (this.state.get() >= 3 && this.callback != null) {
            this.result.setCancelled(true);
            this.callback.onResult(this.result);
            this.callback = null;
        }
        // Setting 0 makes pending notifications, which check for state 2 or 4, do nothing.
        this.state.set(0);
    }


    /**
     * 处理图片
     *
     * @param captured 图片缓存
     * @return
     */
    public boolean processShot(Image captured) {
        boolean handled = false;
        int current = this.state.get();
        if (current == 1) {
            // compareAndSet lets only one frame claim each request, even if two calls race.
            handled = this.state.compareAndSet(1, 2);
        } else if (current == 3) {
            handled = this.state.compareAndSet(3, 4);
        }
        if (handled) {
            boolean isFrontFacing = TuCameraHelper.getInstance().isFrontFacing();
            TuSdkSize previewSize = TuCameraHelper.getInstance().getPreviewSize();

            //声音
            SoundPlayer.getInstance().playShutter();
            Runnable task;
            // Uses current rather than re-reading the state, since the swap has already moved it
            // on.
            if (current == 3) {
                task = new MultiShotTask(captured, isFrontFacing, previewSize);
            } else {
                task = new CaptureTask(captured, isFrontFacing, previewSize);
            }
            AppDebug.getExecutor().execute(task);
        }
        // True means the task now owns the image and the caller must not release it.
        return handled;
    }

    //重置
    public void reset() {
        if (LogUtil.DEBUG) {
            Log.e("PipeShot", "reset");
        }
        this.state.set(0);
        this.callback = null;
    }

    //单拍
    public void takePicture(PictureCallback callback) {
        // A new single shot is refused while any shot or burst is in progress.
        if (!this.state.compareAndSet(0, 1)) {
            if (LogUtil.DEBUG) {
                Log.e("PipeShot", "takePicture error");
            }
            return;
        }
        this.callback = callback;
    }

    //多拍
    public void takePictures(PictureCallback callback) {
        if (this.state.compareAndSet(0, 3)) {
            //向UI去交互
            result.clear();
            this.callback = callback;
            // The callback is told once at burst start with the cleared result, before any frame
            // is taken.
            this.callback.onResult(result);
            if (LogUtil.DEBUG) {
                Log.e("PipeShot", "takePictures start: " + (this.result.getIndex() + 1) + "/" + result.getTotal());
            }
        } else if (this.state.compareAndSet(5, 3)) {
            if (LogUtil.DEBUG) {
                Log.e("PipeShot", "takePictures start: " + (this.result.getIndex() + 1) + "/" + result.getTotal());
            }
            this.callback = callback;
        } else {
            if (LogUtil.DEBUG) {
                Log.e("PipeShot", "takePictures error");
            }
        }
    }

    //拍摄回调函数
    public interface PictureCallback {
        void onResult(CameraSaveData result);
    }

    //单个拍摄
    private class CaptureTask implements Runnable {

        //图片
        private final Image image;
        //是否是前置摄像头
        private final boolean mirrored;
        //尺寸
        private final TuSdkSize size;

        public CaptureTask(Image image, boolean mirrored, TuSdkSize size) {
            this.image = image;
            this.mirrored = mirrored;
            this.size = size;
        }


        protected void dispatchResult(CameraSaveData saveData) {
            ThreadHelper.post(() -> this.notifyCallback(saveData));
        }

        @Override
        public void run() {
            CameraSaveData saveData = null;
            TuSdkResult result = new TuSdkResult();
            // The image is released right after conversion, whether or not a bitmap was made.
            result.image = image.toBitmap();
            image.release();
            // 保存图片
            if (result.image != null && this.size != null && this.size.width != 0 && this.size.height != 0) {
                //保存图片
                saveData = CameraShotHelper.buildShotInfo(result, result.image.getWidth(), result.image.getHeight(), mirrored);
            }
            // saveData stays null if there is no bitmap or the preview size is missing or zero,
            // and the callback then receives null.
            this.dispatchResult(saveData);
        }

        //通知拍摄完成
        private void notifyCallback(CameraSaveData saveData) {
            // Delivers only if the single-shot state still holds. Afterwards the state goes back
            // to 0 even if the callback throws.
            if (PipeShot.this.state.get() == 2) {
                try {
                    if (PipeShot.this.callback != null) {
                        //返回数据
                        PipeShot.this.callback.onResult(saveData);
                        PipeShot.this.callback = null;
                    }
                } finally {
                    PipeShot.this.state.set(0);
                }
            }
        }
    }

    //多张拍摄
    private class MultiShotTask extends CaptureTask {

        public MultiShotTask(Image image, boolean mirrored, TuSdkSize size) {
            super(image, mirrored, size);
        }

        @Override
        protected void dispatchResult(CameraSaveData saveData) {
            //保存图片
            if (saveData != null && !PipeShot.this.result.isCancelled()) {
                // Each saved frame is tagged with the burst's sequence id, current index and total
                // before saving.
                saveData.setReusable(true).setSequenceId(PipeShot.this.result.getSequenceId()).setIndex(PipeShot.this.result.getIndex()).setTotal(PipeShot.this.result.getTotal());
                //保存相片
                CameraShotHelper.saveBitmap(saveData);

                // 回收图片
                if (saveData.getBitmap() != null) {
                    // The bitmap is recycled once saved, so only the save data without pixels is
                    // kept.
                    saveData.getBitmap().recycle();
                    saveData.setBitmap(null);
                }
            }
            // This is posted even when saving was skipped, so the burst still advances or ends.
            ThreadHelper.post(this::notifyTakePicturesEnd);
        }

        private void notifyTakePicturesEnd() {

            if (PipeShot.this.state.get() == 4) {

                // For a total of 3, indexes go from 0 to 1 and 2 (state 5) and then 3 (state 0).
                PipeShot.this.result.setIndex(PipeShot.this.result.getIndex() + 1);

                if (PipeShot.this.result.getIndex() < PipeShot.this.result.getTotal()) {
                    PipeShot.this.state.set(5);
                } else {
                    PipeShot.this.state.set(0);
                }
                if (LogUtil.DEBUG) {
                    Log.e("PipeShot", "takePictures end: " + PipeShot.this.result.getIndex() + "/" + PipeShot.this.result.getTotal() + " notify:" + (PipeShot.this.callback != null));
                }
                if (PipeShot.this.callback != null) {
                    PipeShot.this.callback.onResult(PipeShot.this.result);
                    // The callback is kept between shots so the next takePictures can reuse it. It
                    // is dropped only when the burst ends.
                    if (PipeShot.this.state.get() == 0) {
                        //拍摄完成才能重置
                        PipeShot.this.callback = null;
                    }
                }
            }
        }
    }
}
