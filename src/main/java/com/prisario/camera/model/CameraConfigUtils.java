/*
 * Maps stored setting indexes and camera state to concrete capture values: preview ratio category,
 * burst count and duration, timer delay, burst interval, zoom scale, facing and flash mode. Every
 * method is a stateless static lookup. Two of them read CameraPreferences directly, and the rest
 * take the index as an argument. getPreviewRatioType combines isRotated90 and isWithinTolerance,
 * and getContinuousShootingTimeIndex reverses getBurstIntervalSeconds.
 */
package com.prisario.camera.model;

import com.prisario.camera.activity.base.App;
import app.config.CameraPreferences;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

/**
 * 相机参数设置工具类
 */
public class CameraConfigUtils {

    /**
     * 画幅比例
     */
    public static int getPreviewRatioType(TuSdkSize cameraSize, int degree) {
        // The size's ratio is used as is when rotated 90 or 270 degrees and inverted otherwise, so
        // both orientations are compared against the same targets below.
        float ratio;
        if (isRotated90(degree)) {
            ratio = cameraSize.getRatioFloat();
        } else {
            ratio = 1F / cameraSize.getRatioFloat();
        }
        // The 4:3 check comes first, so a screen whose own ratio is near 4:3 still yields 2; e.g.
        // ratio 1.4 is 0.067 from 1.333 and returns 2.
        if (isWithinTolerance(ratio, 4 / 3F, 0.1f)) {
            return 2;
        }
        // Compares against the screen's height/width, e.g. 2340/1080 ≈ 2.17, so a ratio of 2.1
        // returns 0; anything matching neither target returns 1.
        if (isWithinTolerance(ratio, App.screenHeight * 1F / App.screenWidth, 0.1f)) {
            return 0;
        }
        return 1;
    }

    /**
     * Reverses getBurstIntervalSeconds for 7200, 180 and 60; any other value, including its 15,
     * gives 3.
     */
    public static int getContinuousShootingTimeIndex(int time) {
        switch (time) {
            case 7200:
                return 0;
            case 180:
                return 1;
            case 60:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * 判断 value 是否在 targetValue 的 range 之内
     */
    private static boolean isWithinTolerance(float value, float targetValue, float range) {
        // Both bounds are inclusive, so a value exactly range away still matches.
        return value >= targetValue - range && value <= targetValue + range;
    }

    /**
     * 连拍张数设置
     */
    public static int getContinuousShootingCount() {
        // An unset preference reads as index 0 and gives 2 shots; any index above 11 gives
        // Integer.MAX_VALUE, so there is no practical cap.
        switch (CameraPreferences.getInstance().getInt("continuous_shooting_count", 0)) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 10;
            case 5:
                return 20;
            case 6:
                return 30;
            case 7:
                return 40;
            case 8:
                return 50;
            case 9:
                return 100;
            case 10:
                return 200;
            case 11:
                return 500;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * 连拍时长设置
     */
    public static int getContinuousShootingTime() {
        // Index 0 and an unset preference give 0; e.g. index 9 gives 60000, and any index above 15
        // gives 7200000.
        switch (CameraPreferences.getInstance().getInt("continuous_shooting_time", 0)) {
            case 0:
                return 0;
            case 1:
                return 1000;
            case 2:
                return 2000;
            case 3:
                return 3000;
            case 4:
                return 5000;
            case 5:
                return 10000;
            case 6:
                return 15000;
            case 7:
                return 20000;
            case 8:
                return 30000;
            case 9:
                return 60000;
            case 10:
                return 120000;
            case 11:
                return 300000;
            case 12:
                return 600000;
            case 13:
                return 1200000;
            case 14:
                return 1800000;
            case 15:
                return 3600000;
            default:
                return 7200000;
        }
    }

    /**
     * 定时拍照设置
     */
    public static int getTimerDelay(int delay) {
        // Indexes 1, 2 and 3 give 3000, 5000 and 10000; 0, negatives and anything larger give 0.
        switch (delay) {
            case 3:
                return 10000;
            case 2:
                return 5000;
            case 1:
                return 3000;
            default:
                return 0;
        }
    }

    /**
     * 定时连拍设置
     */
    public static int getBurstIntervalSeconds(int type) {
        switch (type) {
            case 0:
                return 7200;
            case 1:
                return 180;
            case 2:
                return 60;
            default:
                return 15;
        }
    }

    /**
     * 变焦倍数设置
     */
    public static double getZoomScale(int type) {
        // Index 2 has no case and falls to the default 1.0, as does any unknown index.
        switch (type) {
            case 0:
                return 2.0;
            case 1:
                return 1.5;
            case 3:
                return 0.75;
            case 4:
                return 0.5;
            default:
                return 1.0;
        }

    }

    /**
     * 判断是否旋转90度
     */
    public static boolean isRotated90(int degree) {
        // abs runs before the modulo, so -90 and 450 both reduce to 90 and count as rotated, while
        // 180 and 0 do not.
        int temp = Math.abs(degree) % 360;
        return temp == 90 || temp == 270;
    }

    /**
     * 置相机朝向
     */
    public static CameraConfigs.CameraFacing getCameraFacing(int cameraFacing) {
        // Only 0 selects the back camera; any other value selects the front one.
        return cameraFacing == 0
                ? CameraConfigs.CameraFacing.Back
                : CameraConfigs.CameraFacing.Front;
    }

    /**
     * With frontFlash, 2 gives Torch and 1 gives Auto; without it, only 1 gives Torch, so 2 falls
     * through to Off, as do all other values.
     */
    public static CameraConfigs.CameraFlash getFlashMode(int flashMode, boolean frontFlash) {
        if (frontFlash) {
            if (flashMode == 2) {
                return CameraConfigs.CameraFlash.Torch;
            } else if (flashMode == 1) {
                return CameraConfigs.CameraFlash.Auto;
            }
        } else {
            if (flashMode == 1) {
                return CameraConfigs.CameraFlash.Torch;
            }
        }
        return CameraConfigs.CameraFlash.Off;
    }
}
