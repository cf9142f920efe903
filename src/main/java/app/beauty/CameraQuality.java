/*
 * Picks the camera capture size and render height from a device tier, and uses frame timing to
 * decide whether later sessions should drop to smaller sizes. init runs once under initLock. It
 * derives the tier and loads the persisted downgrade flag, and getPreviewSize and getPreviewHeight
 * call it lazily. getPreviewSize also zeroes the frame counters, so each preview starts a fresh
 * detection window that recordFrame fills, evaluates and writes back to preferences.
 */
package app.beauty;

import android.content.Context;
import android.os.Build;

import app.config.CameraPreferences;

import com.lb.library.AppManager;
import com.lb.library.DebugConfig;
import com.lb.library.ToastUtil;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;

public class CameraQuality {
    private static final int MAX_DETECT_FRAMES = 1000;

    /**
     * Stays -1 until init runs, which sets it to 1, 2 or 4.
     */
    public static int deviceTier = -1;
    public static boolean midTier = true;
    public static boolean highTier = false;

    public static boolean initialized = false;
    public static final Object initLock = new Object();

    public static String deviceModel;


    private static int slowFrames = 0;
    private static int frameCount = 0;
    public static boolean downgraded = false;

    // Counts frames slower than 60 ms; once enough frames are seen, decides whether to lower the preview size next time.
    public static void recordFrame(long frameTimeMs) {
        if (downgraded) return;
        if (frameCount > MAX_DETECT_FRAMES) return;
        int previousCount = frameCount++;

        // This fires on the call that finds 1000 frames already counted, so the ratio divides by
        // 1001. At least 901 slow frames are needed to exceed 0.9. Afterwards frameCount is 1001,
        // so every later call stops at the check above.
        if (previousCount == MAX_DETECT_FRAMES) {
            float slowRatio = (float) slowFrames / frameCount;
            if (slowRatio > 0.9f) {
                downgraded = true;
                CameraPreferences.getInstance().putBoolean("downgrade_preview_size", true);
            }
            if (DebugConfig.DEBUG) {
                ToastUtil.show(AppManager.getInstance().getContext(), "检测结束 超时帧占比:" + (int) (slowRatio * 100) + "% 下次画面质量将" + (downgraded ? "降低" : "不变"));
            }
            return;
        }

        if (frameTimeMs > 60) {
            slowFrames++;
        }
    }

    public static TuSdkSize getPreviewSize() {
        if (!initialized) init(AppManager.getInstance().getContext());
        slowFrames = 0;
        frameCount = 0;
        TuSdkSize size;
        // When downgraded, tiers 4 and 2 fall to 1280x720 and tier 1 to 960x540. Any other tier
        // gets 960x540 either way.
        switch (deviceTier) {
            case 4:
                size = downgraded ? TuSdkSize.create(1280, 720) : TuSdkSize.create(1920, 1440);
                break;
            case 2:
                size = downgraded ? TuSdkSize.create(1280, 720) : TuSdkSize.create(1280, 960);
                break;
            case 1:
                size = downgraded ? TuSdkSize.create(960, 540) : TuSdkSize.create(1280, 720);
                break;
            default:
                size = TuSdkSize.create(960, 540);
        }
        if (DebugConfig.DEBUG)
            ToastUtil.show(AppManager.getInstance().getContext(), "相机采集尺寸:" + size.height + "x" + size.width + " 渲染质量:" + getPreviewHeight());
        return size;
    }

    public static String getDeviceModel() {
        return deviceModel == null ? "未知手机" : deviceModel;
    }

    public static int getPreviewHeight() {
        if (!initialized) init(AppManager.getInstance().getContext());
        switch (deviceTier) {
            case 4:
            case 2:
                return !downgraded ? 1080 : 720;
            case 1:
                return !downgraded ? 720 : 540;
        }
        return 540;
    }

    public static void init(Context context) {
        if (initialized) return;
        synchronized (initLock) {
            if (initialized) return;
            final int level = DeviceLevelDetector.detectLevel(context);
            midTier = level >= 1;
            highTier = level >= 2;
            // A mid-level device on an SDK above 26 gets tier 4, the same as a high-end one. Older
            // SDKs split into tiers 2 and 1.
            if (level >= 2) {
                deviceTier = Build.VERSION.SDK_INT > 26 ? 4 : 2;
                deviceModel = "高端手机";
            } else if (level >= 1) {
                deviceTier = Build.VERSION.SDK_INT > 26 ? 4 : 1;
                deviceModel = "中端手机";
            } else {
                deviceTier = 1;
                deviceModel = "低端手机";
            }
            // Restores the flag that recordFrame persisted, so a device judged slow starts
            // downgraded and recordFrame then returns at once.
            downgraded = CameraPreferences.getInstance().getBoolean("downgrade_preview_size", false);
            initialized = true;
        }
    }
}
