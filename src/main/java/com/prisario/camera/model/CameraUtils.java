/*
 * Static helpers that turn stored camera setting indexes into concrete values: an aspect category,
 * delay seconds, burst shot counts and durations, timer milliseconds, a speed factor, the camera
 * facing and the flash mode. There is no shared state. getContinuousShootingCount and
 * getContinuousShootingTime read their index from the CameraPreferences singleton, and
 * getAspectType compares against the screen size held in App. getDelayIndex and getDelaySeconds
 * map 7200, 180 and 60 to indexes 0 to 2 and back.
 */
package com.prisario.camera.model;

import com.prisario.camera.activity.base.App;

import app.config.CameraPreferences;

import org.lasque.tusdkpulse.core.struct.TuSdkSize;
import org.lasque.tusdkpulse.core.utils.hardware.CameraConfigs;

/**
 * 相机配置 工具 类
 */
public class CameraUtils {
    /**
     * 获取 图片分辨率类型
     * <p>
     * 4:3 返回2，全屏比例 返回0，其他 返回1
     *
     * @param rawSize       图片分辨率尺寸
     * @param videoRotation 视频角度
     */
    public static int getAspectType(TuSdkSize rawSize, int videoRotation) {
        // 视频旋转角度，是否需要转置分辨率比例
        float ratio = CameraUtils.isRotatedSideways(videoRotation) ? rawSize.getRatioFloat() : 1f / rawSize.getRatioFloat();
        // 4:3
        if (isInRange(ratio, 1.3333334f, 0.1f)) {
            // Reached when the oriented ratio lies between about 1.233 and 1.433, so 4:3 is
            // checked before the screen ratio and wins when both match.
            return 2;
        }
        // Height over width, e.g. 2340/1080 ≈ 2.17, so an oriented ratio from 2.07 to 2.27 counts
        // as full screen.
        float screenScale = (float) App.screenHeight / (float) App.screenWidth;
        if (isInRange(ratio, screenScale, 0.1f)) {
            return 0;
        }
        return 1;
    }

    /**
     * 获取 默认延迟索引
     *
     * @param sec 延迟时间 秒
     */
    public static int getDelayIndex(int sec) {
        // Values other than these three, including 15 from the default branch of getDelaySeconds,
        // give index 3, so the round trip through both methods holds.
        switch (sec) {
            case 7200://两小时
                return 0;
            case 180:
                return 1;
            case 60:
                return 2;
        }
        return 3;
    }

    /**
     * Both bounds are inclusive; value 1.3333 with delta 0.1 accepts 1.2333 through 1.4333.
     */
    private static boolean isInRange(float f, float value, float delta) {
        return f >= (value - delta) && f <= (value + delta);
    }

    /**
     * 获取连拍 拍摄张数配置
     */
    public static int getContinuousShootingCount() {
        // A missing key reads as index 0, which means 2 shots.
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
        }
        // Indexes outside 0 to 11, such as negatives or 12, give Integer.MAX_VALUE, so no
        // practical count limit applies.
        return Integer.MAX_VALUE;
    }

    /**
     * 获取连拍 自动停止时间 配置
     */
    public static int getContinuousShootingTime() {
        // Converts the stored index to milliseconds; a missing key reads as index 0, which returns
        // 0.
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
            case 9: // 1分钟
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
            case 15: // 1小时
                return 3600000;
        }
        // Any index outside 0 to 15 falls back to 7,200,000 ms, i.e. two hours.
        return 120 * 60 * 1000;
    }

    /**
     * 获取 定时拍摄 默认时间
     *
     * @param time 索引
     */
    public static int getTimerDuration(int time) {
        // Indexes 1, 2 and 3 give 3000, 5000 and 10000 ms; 0, negatives and larger values give 0.
        if (time == 3) {
            return 10 * 1000;
        } else if (time == 2) {
            return 5 * 1000;
        } else if (time == 1) {
            return 3 * 1000;
        }
        return 0;
    }

    /**
     * 获取 延迟时间
     *
     * @param delayIndex 延迟时间索引
     * @return 时间 秒
     */
    public static int getDelaySeconds(int delayIndex) {
        switch (delayIndex) {
            case 0:
                return 7200;//两小时
            case 1:
                return 180;
            case 2:
                return 60;
            default:
                return 15;
        }
    }

    /**
     * 获取 速度倍率
     *
     * @param slowTimeIndex 速度配置 索引
     */
    public static double getSpeedFactor(int slowTimeIndex) {
        double speedRate;
        // Index 2 and any unlisted index fall to the default factor of 1.
        switch (slowTimeIndex) {
            case 0: {
                speedRate = 2;
                break;
            }
            case 1: {
                speedRate = 1.5;
                break;
            }
            case 3: {
                speedRate = 0.75;
                break;
            }
            case 4: {
                speedRate = 0.5;
                break;
            }
            default: {
                speedRate = 1;
                break;
            }
        }
        return speedRate;
    }

    /**
     * 判断角度是否为横向旋转（90 或 270 度）
     *
     * @param degrees 旋转角度
     * @return 是否横向旋转
     */
    public static boolean isRotatedSideways(int degrees) {
        // The absolute value is taken before the modulo, so -90 gives 90, 450 gives 90 and -270
        // gives 270; angles that are not multiples of 90 give false.
        int ref = Math.abs(degrees) % 360;
        return ref == 90 || ref == 270;
    }

    /**
     * 获取 摄像头配置
     */
    public static CameraConfigs.CameraFacing getCameraFacing(int facingIndex) {
        // Only index 0 selects the back camera; every other value, including negatives, selects
        // the front camera.
        if (facingIndex == 0) {
            return CameraConfigs.CameraFacing.Back;
        } else {
            return CameraConfigs.CameraFacing.Front;
        }
    }

    /**
     * 获取 闪光灯状态
     */
    public static CameraConfigs.CameraFlash getFlashMode(int flashMode, boolean isFrontCamera) {
        // The same index means different modes per camera: on the front camera 2 is Torch and 1 is
        // Auto, while on the back camera 1 is Torch and 2 falls through to Off.
        if (isFrontCamera) {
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
