/*
 * Collects a one-time description of the device: build fields, CPU core count, and hardware name
 * from /proc/cpuinfo. It also gets the GPU renderer, GL version and maximum texture size from a
 * worker thread that holds its own temporary GL context. getInstance builds the single instance
 * lazily under the class lock. The constructor waits at most one second for the GL thread, so the
 * GL fields can still hold their defaults when it returns. If reading /proc/cpuinfo throws, the GL
 * thread is never started.
 */
package com.lorvinia.pulse.utils;

import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;

import com.lorvinia.pulse.utils.gl.GLContext;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedList;

public class DeviceInfo implements Runnable{

    public int numCore = 0;
    public String brand = "";
    public String hardware = "";
    public String model = "";
    public String version = "";
    public String glRenderer = "";
    public String glVersion = "";
    public int glMaxTextureSize = 0;
    public boolean supportFenceSync = true;
    /**
     * Renderer strings that turn supportFenceSync off in run; each is matched by exact equality
     * against the GL_RENDERER string.
     */
    private static final LinkedList<String> UnSupportFenceSyncGPU = new LinkedList<>();

    static {
        UnSupportFenceSyncGPU.add("PowerVR Rogue GE8320");
    }

    private DeviceInfo() {
        brand = Build.BRAND;
        version = Build.VERSION.RELEASE + " / " + Build.VERSION.SDK_INT;
        model = Build.MODEL;

        BufferedReader localBufferedReader;
        try {
            // 从 /proc/cpuinfo 统计核心数并读取硬件名
            localBufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            for (String readLine = localBufferedReader.readLine(); readLine != null; readLine = localBufferedReader
                    .readLine()) {
                // Lines without a colon are ignored; a key's spaces become underscores before
                // comparison, and each "processor" entry counts as one core.
                String[] array = readLine.split(":");
                if (array.length > 1) {
                    array[0] = array[0].trim().replace(" ", "_");
                    if (array[0].equals("processor")) {
                        numCore++;
                    } else if (array[0].equals("Hardware")) {
                        hardware = array[1].trim();
                    }
                }
            }
            localBufferedReader.close();

            // GPU 信息在子线程中创建并释放 OpenGL 上下文获取
            Thread thread = new Thread(this);
            thread.start();
            // After the timeout the thread keeps running and may still write the GL fields later,
            // unsynchronised with the caller.
            thread.join(1000);//最多等待1秒
        }
        catch (Exception e) {
        }
    }

    private static DeviceInfo s_info;

    /**
     * Synchronized, so concurrent first callers build the instance only once; every later call
     * returns that same object.
     */
    public synchronized static DeviceInfo getInstance() {
        if (s_info == null) {
            s_info = new DeviceInfo();
        }
        return s_info;
    }

    @Override
    public void run() {
        // glGetString needs a current context on this thread, so one is created, made current, and
        // then released and destroyed before run ends.
        GLContext glContext = new GLContext();
        glContext.createForRender();
        glContext.makeCurrent();
        glRenderer = GLES10.glGetString(GLES10.GL_RENDERER);
        glVersion = GLES10.glGetString(GLES10.GL_VERSION);
        int[] param = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, param, 0);
        glMaxTextureSize = param[0];
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        if(UnSupportFenceSyncGPU.contains(renderer))
            supportFenceSync = false;
        glContext.unMakeCurrent();
        glContext.destroy();
    }
}
