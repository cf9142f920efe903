/*
 * Coordinates the camera preview, photo capture and recording pipeline as a lazily built
 * singleton. The constructor sets up the engine, GL context holder, renderer and shot controller.
 * initialize() then adds the orientation sensor, audio pipe, video joiner and preview view. Each
 * processFrame() call takes an image from the renderer, runs it through the joiner, shows it, and
 * passes it to the shot controller or media writer, which take over releasing it when they accept
 * it. Audio reaches the writer through audioFrameQueue: enqueueAudio feeds it directly or through
 * audioPipe, and the writeLoop thread started by startRecord() drains it until stopAll().
 * setOutputSize must run before initialize().
 */
package app.beauty;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.util.SizeF;
import android.view.ViewGroup;

import app.config.FloatUtil;

import com.lb.library.LogUtil;
import com.lb.library.ObjectEqualsUtil;
import com.lorvinia.pulse.Engine;
import com.lorvinia.pulse.filter.Image;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.ThreadHelper;
import org.lasque.tusdkpulse.core.utils.image.ImageOrientation;

/**
 * 画面处理
 * 摄像头-》编辑-》预览界面-》录制-》录制文件-》预览视频-》编辑-》合成封面-》合成视频
 */
public class PipeMediator implements PreviewRenderer.StateProvider {
    /**
     * Single shared instance. instance() creates it lazily and release() clears it, so the next
     * instance() call builds a fresh mediator with a new engine and GL context.
     */
    private static volatile PipeMediator instance = null;

    //电子时钟
    private OrientationSensor orientationSensor;
    //拍摄控制器
    private final PipeShot shotController;
    // 默认的方向
    private ImageOrientation orientation;
    // 输出的尺寸大小
    private TuSdkSize outputSize;
    // 预览界面剪切框,可以为null
    private RectF cropRect;
    // 视频录制器
    private MediaWriter mediaWriter = new MediaWriter();
    // 预览界面渲染
    private PreviewRenderer renderer;
    // 预览画面显示
    private PreviewView previewView;

    /**
     * Set only at the end of a fully successful initialize() and cleared by release(). It gates
     * photo capture, resizing and processFrame().
     */
    private boolean initialized = false;

    //摄像头源
    private GlContextHolder cameraCapture;
    // 视频路径
    private String videoPath;

    //视频合拍
    private BeautyFilterController videoJoiner;
    /**
     * Created in initialize() after the renderer starts. setBgmActive, setPlaying, clearBgm and
     * processed audio all use it, so they need a prior initialize().
     */
    private AudioPipe audioPipe;
    //音频处理线程
    private Thread captureThread;
    //音频写入线程
    private Thread writeThread;
    //播放速度
    private double speedRate = 1.0;
    //播放速度
    private double speed = 1.0;
    //是否设置倍速
    private boolean speedSet;
    //是否有额外音轨
    private boolean hasExtraAudio;
    //是否有音轨添加
    private boolean hasBgmFile;
    //是否需要混合音轨
    private boolean isNeedMixer = false;
    // 是否需要处理音频
    private boolean isNeedAudioPrecess = false;
    //音轨路径
    private String mBGMPath = "";

    //开始位置
    private long mAudioStartPos = 0;
    //音轨时长
    private long mAudioDuration = 0;
    //音轨音量
    private float mAudioBGMVolume = 1f;
    //麦克音量
    private float mAudioMicVolume = 1f;
    //混合模式
    private AudioPipe.AudioMixMode audioMixMode = AudioPipe.AudioMixMode.NORMAL;
    //音频队列
    private LinkedBlockingQueue<AudioPipe.AudioFrame> audioFrameQueue = new LinkedBlockingQueue<>(Integer.MAX_VALUE);

    /**
     * The engine is initialised before the GL context holder is created. The renderer is then
     * built on that holder.
     */
    private PipeMediator() {
        //初始化类
        Engine.getInstance().init(null);
        //初始化opengl环境
        cameraCapture = new GlContextHolder();
        //初始化egl环境,非主线程
        cameraCapture.init();
        //处理纹理变化,在主线程
        renderer = new PreviewRenderer(cameraCapture);
        //拍摄控制器
        shotController = new PipeShot();
    }

    /**
     * Double-checked locking on the volatile field means only the first caller builds the
     * mediator. Later calls skip the lock.
     */
    public static PipeMediator instance() {
        if (instance == null) {
            synchronized (PipeMediator.class) {
                if (instance == null) {
                    instance = new PipeMediator();
                }
            }
        }
        return instance;
    }

    /**
     * 音频放入队列
     *
     * @param pcm  音频数据
     * @param size 数据大小
     * @param pts  音频时间
     */
    public boolean enqueueAudio(byte[] pcm, int size, long pts) {
        // Scaling is skipped when the volume is nearly 1, so unchanged frames pass through without
        // touching the bytes.
        if (!FloatUtil.isNearlyEqual(mAudioMicVolume, 1f)) {
            float scale = mAudioMicVolume;
            for (int i = 0; i < size / 2; i++) {
                // Reads one 16-bit little-endian sample from each byte pair. With an odd size, the
                // last byte is left as it is. The array is changed in place.
                short v = (short) (pcm[i * 2] & 0xff | ((pcm[i * 2 + 1] & 0xff) << 8));
                float res = v * scale;
                // Clamps instead of wrapping around. For example, sample 16384 at volume 2.5 gives
                // 40960, which is stored as 32767 (bytes FF 7F).
                if (res > Short.MAX_VALUE) {
                    res = Short.MAX_VALUE;
                } else if (res < Short.MIN_VALUE) {
                    res = Short.MIN_VALUE;
                }
                v = (short) res;
                pcm[i * 2] = (byte) (v & 0xFF);
                pcm[i * 2 + 1] = (byte) ((v & 0xff00) >> 8);
            }
        }
        AudioPipe.AudioFrame frame = new AudioPipe.AudioFrame(pcm, size, pts);

        // isNeedAudioPrecess is decided in startRecord(). Without processing, frames go straight
        // to the queue that writeLoop drains.
        if (!isNeedAudioPrecess) {
            try {
                audioFrameQueue.put(frame);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // Processed frames come back out of audioPipe through captureLoop, which puts them on
            // the same queue.
            audioPipe.feed(frame);
        }
        return true;
    }

    /**
     * 设置音轨音量大小
     *
     * @param volume 设置音量
     */
    public void setBgmVolume(float volume) {
        mAudioBGMVolume = volume;
    }

    /**
     * 设置麦克风音量大小
     *
     * @param volume 设置音量
     */
    public void setMicVolume(float volume) {
        mAudioMicVolume = volume;
    }

    /**
     * 设置背景音乐
     *
     * @param path     路径
     * @param startPos 开始位置
     * @param duration 时长
     */
    public void setBgmSource(String path, long startPos, long duration) {
        mBGMPath = path;
        mAudioStartPos = startPos;
        mAudioDuration = duration;
        // Only path, start and duration are stored here. The pipe receives the track when
        // startRecord() calls addBgm.
        hasBgmFile = !TextUtils.isEmpty(mBGMPath);
    }

    /**
     * 设置是否播放背景音乐
     *
     * @param play
     */
    public void setBgmActive(boolean play) {
        // Without a background track set, play and pause requests are ignored.
        if (TextUtils.isEmpty(mBGMPath)) {
            return;
        }
        if (play) {
            audioPipe.play();
        } else {
            audioPipe.pause();
        }
    }

    /**
     * 设置图片方向
     *
     * @param rotate 方向大小角度
     * @param flip   是否反转
     */
    public void setOrientation(int rotate, boolean flip) {
        this.orientation = ImageOrientation.getValue(rotate, flip);
    }

    /**
     * 设置输出尺寸大小
     *
     * @param width  输出的宽
     * @param height 输出的高
     */
    public void setOutputSize(int width, int height) {
        outputSize = new TuSdkSize(width, height);
    }


    /**
     * 画面标准命令
     * 1:背景音乐
     * 2:相册视频或者图片
     * 3:拍摄视频或者图片
     * 4:禁用
     *
     * @param videoPath         相册视频路径
     * @param audioPath         背景音乐路径
     * @param targetSurfaceRect 目标剪切矩阵
     * @param targetVideoRect   背景图片预览大小
     * @param targetAudioRect   相册视频预览大小
     * @param targetCameraRect  拍摄矩阵预览大小
     * @param audioStartPos     音轨起始位置
     * @param audioDuration     音轨时长
     * @param play              是否播放
     */
    public void setMediaSources(String videoPath, String audioPath, RectF targetSurfaceRect, RectF targetVideoRect, RectF targetAudioRect, RectF targetCameraRect, long audioStartPos, long audioDuration, boolean play) {
        boolean audioOldEqual;
        if (LogUtil.DEBUG) {
            Log.e("PipeDebug", "setJoiner videoPath:" + videoPath);
            Log.e("PipeDebug", "setJoiner audioPath:" + audioPath);
        }
        // Path and start position decide whether the track changed. A new duration with the same
        // path and start is not stored.
        audioOldEqual = ObjectEqualsUtil.isEqual(mBGMPath, audioPath) && mAudioStartPos == audioStartPos;

        if (!audioOldEqual) {
            mBGMPath = audioPath;
            mAudioStartPos = audioStartPos;
            mAudioDuration = audioDuration;
        }
        //图片切换更改完成显示
        if (ObjectEqualsUtil.isEqual(videoPath, this.videoPath)) {
            // The same video path, including null to null, only updates the layout rectangles and
            // leaves playback running.
            videoJoiner.setSimultaneousRects(targetSurfaceRect, targetVideoRect, targetAudioRect, targetCameraRect);
        } else {
            this.videoPath = videoPath;
            if (videoPath != null) {
                // Speed rate and view size are set on the joiner before startSimultaneously, so
                // the new video starts with them.
                videoJoiner.setVideoStretch(speedRate);
                videoJoiner.setViewSize(renderer.getViewSize());
                videoJoiner.startSimultaneously(targetSurfaceRect, targetVideoRect, targetAudioRect, targetCameraRect, videoPath, play);
            } else {
                // A null path stops the joined video.
                videoJoiner.stopSimultaneously();
            }
        }
        if (!audioOldEqual) {
            // hasBgmFile is refreshed only when the track changed, after the video handling above.
            hasBgmFile = !TextUtils.isEmpty(audioPath);
        }
    }

    /**
     * 预览界面播放处理
     *
     * @param play 是否播放
     */
    public void setPlaying(boolean play) {
        // Returns without changes unless a joined video is active, so background audio alone is
        // not toggled here.
        if (!isVideoPlaying()) {
            return;
        }
        //播放控制
        videoJoiner.setPlayEnabled(play);
        if (play) {
            audioPipe.play();
        } else {
            audioPipe.pause();
        }
    }

    /**
     * 渲染视频时间
     *
     * @param currentTime 当前位置
     */
    public void setPlaybackPosition(long currentTime) {
        mediaWriter.seek(currentTime);
    }

    /**
     * 设置播放器
     *
     * @param speed
     */
    public void setSpeed(double speed) {
        this.speedSet = true;
        this.speed = speed;

        // The four preset speeds map to their reciprocal rate. For example, speed 2.0 gives
        // speedRate 0.5, the stretch later passed to the joiner. Only these presets keep speedSet
        // true.
        if (speed == 2.0) {
            speedRate = 0.5;
        } else if (speed == 1.5) {
            speedRate = 0.75;
        } else if (speed == 0.75) {
            speedRate = 1.5;
        } else if (speed == 0.5) {
            speedRate = 2.0;
        } else {
            // Any other speed, including 1.0, clears speedSet and uses the speed itself as the
            // rate, so audio processing is not forced for it.
            speedSet = false;
            speedRate = speed;
        }

        // The writer gets the speed itself, not the derived rate.
        mediaWriter.setSpeed(speed);

    }

    /**
     * 录制视频
     *
     * @param outputPath
     * @param videoWidth
     * @param videoHeight
     * @param callback
     */
    public void startRecord(String outputPath, int videoWidth, int videoHeight, MediaWriter.EncodeListener callback) {
        if (LogUtil.DEBUG) {
            Log.e("PipeDebug", "startRecord mBGMPath:" + mBGMPath);
            Log.e("PipeDebug", "startRecord mVideoPath:" + videoPath);
            Log.e("PipeDebug", "startRecord mAudioBGMVolume:" + mAudioBGMVolume);
            Log.e("PipeDebug", "startRecord mAudioMicVolume:" + mAudioMicVolume);
            Log.e("PipeDebug", "startRecord isNeedMixer:" + isNeedMixer);
            Log.e("PipeDebug", "startRecord isNeedAudioPrecess:" + isNeedAudioPrecess);
            Log.e("PipeDebug", "startRecord mAudioStartPos:" + mAudioStartPos);
            Log.e("PipeDebug", "startRecord mAudioDuration:" + mAudioDuration);
        }
        mediaWriter.setEncodeListener(callback);
        // The writer is started before the audio decisions below. Its recorded duration and BGM
        // position feed the track offset.
        mediaWriter.start(outputPath, videoWidth, videoHeight, 2, 44100, null, 1, cameraCapture.getGlContext(), false, null);

        // Recomputed at every recording start. This fixes where enqueueAudio sends frames until
        // the next start.
        isNeedAudioPrecess = speedSet || hasExtraAudio || hasBgmFile;
        isNeedMixer = hasBgmFile;
        if (isNeedAudioPrecess) {
            audioPipe.configure(2, 44100);
            audioPipe.setMixMode(audioMixMode);
            audioPipe.setSpeed(speed);
            if (!TextUtils.isEmpty(mBGMPath) && isNeedMixer) {
                // Wraps the track offset past the track length. For example, start 5000, recorded
                // 12000 and duration 8000 give 17000, then 9000, then 1000.
                long startPos = mAudioStartPos + this.mediaWriter.getRecordedDuration();
                while (startPos > mAudioDuration) {
                    startPos -= mAudioDuration;
                }
                long endPos = this.mediaWriter.getBgmPosition();
                audioPipe.addBgm(mBGMPath, startPos, mAudioBGMVolume, endPos);
            }

            // captureLoop starts before the pipe so that its takeFrame calls are already running
            // when the pipe starts producing.
            this.captureThread = ThreadHelper.runThread(this.captureLoop);
            audioPipe.start();
        }
        this.mediaWriter.startWriter();

        // writeLoop runs for every recording, with or without audio processing, and stops only
        // when stopAll() interrupts it.
        this.writeThread = ThreadHelper.runThread(writeLoop);
    }

    //暂停
    public void pauseRecord() {
        this.mediaWriter.pause();
    }

    //设置结果回调函数
    public void takePicture(PipeShot.PictureCallback callback) {
        if (LogUtil.DEBUG) {
            Log.e("PipeMediator", "takePicture start");
        }
        //如果初始化失败
        if (!initialized) {
            if (LogUtil.DEBUG) {
                Log.e("PipeMediator", "takePicture error");
            }
            return;
        }
        // Runs only after a successful initialize(). PipeShot ignores the request unless it is
        // idle.
        this.shotController.takePicture(callback);
    }

    //同时拍照
    public void takePictures(PipeShot.PictureCallback callback) {
        if (LogUtil.DEBUG) {
            Log.e("PipeMediator", "takePicture start");
        }
        //如果初始化失败
        if (!initialized) {
            if (LogUtil.DEBUG) {
                Log.e("PipeMediator", "takePicture error");
            }
            return;
        }
        // Starts or continues a burst. PipeShot accepts this only when it is idle or waiting for
        // the next shot of a burst.
        this.shotController.takePictures(callback);
    }

    /**
     * 更新画面尺寸
     *
     * @param forSize
     */
    public void updateSize(SizeF forSize) {
        if (!initialized) {
            return;
        }
        // Ignored before initialize(), since the renderer has no surface set up until then.
        this.renderer.updateSize(forSize.getWidth(), forSize.getHeight());
    }

    @Override
    public boolean isVideoReady() {
        // Called by the renderer through StateProvider. It reads the joiner, which exists only
        // after initialize().
        return this.videoJoiner.hasCosmeticEffect();
    }

    @Override
    public double getClockTime() {
        // orientationSensor is created in initialize(), so this needs a prior initialize().
        return this.orientationSensor.getRawAngle();
    }

    public void cancelTakePictures() {
        if (LogUtil.DEBUG) {
            Log.e("PipeMediator", "cancelTakePictures");
        }
        // Cancelling is passed on even before initialize(), since the shot controller is built in
        // the constructor.
        shotController.cancel();
    }

    /**
     * 剪切画面
     *
     * @param cropRect
     */
    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    /**
     * 清楚缓存
     */
    public void clearFrames() {
        this.mediaWriter.clearFrames();
    }

    /**
     * 删除背景音乐
     */
    public void clearBgm() {
        // Clears the track only when one is set, so audioPipe is not touched when there is no
        // track.
        if (!TextUtils.isEmpty(mBGMPath)) {
            mBGMPath = "";
            audioPipe.clearBgm();
            hasBgmFile = false;
        }
        // Clearing also stops any joined video and forgets its path, so the next setMediaSources
        // with a path restarts it.
        if (videoPath != null) {
            videoPath = null;
            videoJoiner.stopSimultaneously();
        }
    }

    /**
     * 获取视频合拍控制器
     *
     * @return
     */
    public BeautyFilterController getVideoJoiner() {
        return videoJoiner;
    }

    /**
     * 获取已录制时长
     *
     * @return
     */
    public long getRecordedDuration() {
        return this.mediaWriter.getRecordedDuration();
    }

    public int getSegmentCount() {
        return this.mediaWriter.getSegmentCount();
    }

    public List<MediaWriter.RecordSegment> getSegments() {
        return this.mediaWriter.getSegments();
    }

    public long getBgmPosition() {
        return this.mediaWriter.getBgmPosition();
    }

    public SurfaceTexture getSurfaceTexture() {
        return this.renderer.getSurfaceTexture();
    }

    /**
     * 是否在播放背景音乐
     *
     * @return
     */
    public boolean isBgmPlaying() {
        // Reports false while a joined video is active, even with a track path set.
        if (isVideoPlaying()) {
            return false;
        }
        return !TextUtils.isEmpty(mBGMPath);
    }

    //视频是否播放
    public boolean isVideoPlaying() {
        return videoJoiner.isSimultaneouslyActive();
    }

    //是否初始化完成
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 指定时间播放位置
     *
     * @param position
     * @return
     */
    public boolean seekVideo(long position) {
        return videoJoiner.seekSimultaneously(position);
    }

    /**
     * 处理过程
     */
    public void processFrame() {
        // Frames arriving before initialize() completes are dropped without touching the renderer.
        if (!initialized) {
            return;
        }
        //采集图像
        Image image =
                this.renderer.captureImage();
        //处理图像
        image = this.videoJoiner.processImage(image);
        //预览
        if (this.cropRect == null) {
            this.previewView.updateImage(image);
        } else {
            this.previewView.updateImageCropped(image, this.cropRect);
        }

        // When the shot controller claims the frame, its capture task owns and releases the image,
        // so the writer never sees that frame.
        if (this.shotController.processShot(image)) {
            return;
        }

        // 录制视频
        if (this.mediaWriter != null) {
            long timestampMs = System.currentTimeMillis();
            // A true result means the writer keeps the image. Only frames taken by neither
            // consumer are released below.
            boolean recording = this.mediaWriter.addFrame(image, timestampMs);
            if (recording) {
                return;
            }
        }

        image.release();
    }

    /**
     * 停止所有动作
     */
    public void stopAll() {
        // Stops video first. The audio threads are then interrupted, and any frames still queued
        // are discarded by the clear.
        this.mediaWriter.stop();

        // The capture thread and pipe exist only when the last startRecord() chose audio
        // processing.
        if (this.isNeedAudioPrecess) {
            this.audioPipe.stop();
            this.audioPipe.release();

            this.captureThread.interrupt();
        }
        this.writeThread.interrupt();
        this.audioFrameQueue.clear();
    }

    public MediaWriter.RecordSegment getCurrentSegment() {
        return mediaWriter.getCurrentSegment();
    }

    //释放
    public void release() {
        // A mediator that never finished initialize() is left in place. Its singleton slot is not
        // cleared.
        if (!initialized) {
            return;
        }
        renderer.release();
        videoJoiner.destroy();
        previewView.release();
        cameraCapture.release();

        // Clearing the slot makes the next instance() build a new mediator. The lock matches the
        // one used by instance().
        synchronized (PipeMediator.class) {
            instance = null;
        }
        // The engine is released after the GL holder and views that were created on it.
        Engine.getInstance().release();
        initialized = false;
    }


    /**
     * 初始化画面
     *
     * @param context
     * @param viewContainer
     * @return
     */
    public androidx.core.util.Pair<Boolean, Integer> initialize(Context context, ViewGroup viewContainer, SizeF viewSize) {
        // A second initialize() returns code -1 without changing anything.
        if (initialized) {
            return new androidx.core.util.Pair<>(false, -1);
        }
        //重置拍摄控制器,等于未按下快门
        shotController.reset();

        // The sensor is created before the size check, so getClockTime works even if
        // initialization later fails.
        this.orientationSensor = new OrientationSensor(context);

        //判断保存录制的尺寸
        if (outputSize == null) {
            // Code -2 means setOutputSize was not called first.
            return new androidx.core.util.Pair<>(false, -2);
        }
        //初始化渲染画面
        renderer.setOutputSize(outputSize.width, outputSize.height, orientation);
        // Orientation from setOrientation is read here, so it must be set before initialize() to
        // take effect.
        renderer.setPreviewHeight(CameraQuality.getPreviewHeight());
        renderer.setSurfaceSize(viewSize.getWidth(), viewSize.getHeight());
        //保存状态
        renderer.setStateProvider(this);

        // A renderer failure is returned as is. The audio pipe, joiner and view are then not
        // created.
        androidx.core.util.Pair<Boolean, Integer> result = renderer.start();
        if (!result.first) {
            return result;
        }

        this.audioPipe = new AudioPipe();

        this.videoJoiner = new BeautyFilterController();
        this.videoJoiner.init(cameraCapture);
        this.previewView = new PreviewView();
        // The preview view is attached last. If attaching fails, initialized stays false even
        // though the joiner and pipe exist.
        result = this.previewView.attach(context, viewContainer);
        if (!result.first) {
            return result;
        }

        initialized = true;
        return new androidx.core.util.Pair<>(true, 0);
    }

    //音频回放消耗
    private Runnable captureLoop = new Runnable() {
        @Override
        public void run() {
            // Moves frames from the audio pipe into the shared queue until stopAll() interrupts
            // the thread.
            while (!ThreadHelper.isInterrupted()) {

                try {
                    AudioPipe.AudioFrame frame = audioPipe.takeFrame();
                    // Null or empty frames are skipped so they never reach the writer.
                    if (frame == null || frame.size <= 0) {
                        continue;
                    }
                    PipeMediator.this.audioFrameQueue.put(frame);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt during take or put ends the loop.
                    break;
                }
            }
        }
    };

    //分发音频
    private Runnable writeLoop = new Runnable() {
        @Override
        public void run() {
            while (!ThreadHelper.isInterrupted()) {
                // poll does not block, so the loop keeps checking the interrupt flag between
                // frames.
                AudioPipe.AudioFrame frame = PipeMediator.this.audioFrameQueue.poll();
                if (frame != null) {
                    mediaWriter.writeAudio(frame.data, frame.size, frame.timestamp);
                }
            }
        }
    };
}
