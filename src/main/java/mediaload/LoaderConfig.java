package mediaload;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import loader.LoaderSettings;
import res.DrawableIds;
import task.LoadTask;
import util.DrawableUtils;

/**
 * 媒体加载配置管理器
 * 管理媒体加载的全局配置，包括绘制样式和加载执行器
 * @see LoadTask 加载任务
 * @see LoaderSettings 加载器配置
 */
public class LoaderConfig {

    /** 背景颜色 */
    private int backgroundColor = Color.BLACK;
    /** 文字颜色 */
    private int textColor = 0xff666666;
    /** 自定义Drawable */
    private Drawable customDrawable;
    /** 默认Drawable */
    private Drawable defaultDrawable = com.lb.library.AppContext.getInstance().getContext().getResources().getDrawable(DrawableIds.defaultImage);
    /** 色调颜色 */
    private int tintColor = 0xFF007AFF;
    /** 执行前传给加载任务的标志 */
    private boolean callbackOnStart;
    /** 线程执行器 */
    private Executor executor;

    /** 单例实例 */
    private static volatile LoaderConfig instance;

    /**
     * 构造函数
     */
    public LoaderConfig() {
        // This runs on every construction, including the first getInstance call.
        LoaderSettings.getInstance().init();
    }

    /**
     * 获取单例实例
     * @return LoaderConfig 实例
     */
    public static LoaderConfig getInstance() {
        if (instance == null) {
            synchronized (LoaderConfig.class) {
                if (instance == null) {
                    // The instance is created on first request. The default drawable field reads
                    // resources through AppContext, so that context must be ready by then.
                    instance = new LoaderConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 执行加载任务
     * 使用指定的执行器执行加载任务
     * @param executor 执行器，为null时使用默认固定线程池
     * @param loadTask 加载任务
     */
    public void execute(Executor executor, LoadTask loadTask) {
        // The flag is only ever pushed as true. When it is false, the task keeps its own setting.
        if (callbackOnStart) {
            loadTask.setCallbackOnStart(callbackOnStart);
        }
        // The executor is remembered, so execute(loadTask) reuses the last one. If none has been
        // given yet, a fixed pool of 10 threads is created and kept for later calls.
        this.executor = executor != null ? executor : (this.executor != null ? this.executor : Executors.newFixedThreadPool(10));
        this.executor.execute(loadTask);
    }

    /**
     * 使用默认执行器执行加载任务
     * @param loadTask 加载任务
     */
    public void execute(LoadTask loadTask) {
        if (callbackOnStart) {
            loadTask.setCallbackOnStart(callbackOnStart);
        }
        execute(executor, loadTask);
    }

    /**
     * 获取占位符Drawable
     * @return 占位符Drawable，如果没有自定义则返回默认占位符
     */
    public Drawable getPlaceholder() {
        // Without a custom drawable, the placeholder resource is fetched from the app context on
        // each call.
        return customDrawable == null ? DrawableUtils.getDrawable(com.lb.library.AppContext.getInstance().getContext(), DrawableIds.placeholder) : customDrawable;
    }

    /**
     * 获取色调颜色
     * @return 色调颜色值
     */
    public int getTintColor() {
        return tintColor;
    }

    /**
     * 获取文字颜色
     * @return 文字颜色值
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 获取默认Drawable
     * @return 默认Drawable
     */
    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    /**
     * 获取背景颜色
     * @return 背景颜色值
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 设置自定义Drawable
     * @param drawable 自定义Drawable
     */
    public void setCustomDrawable(Drawable drawable) {
        // Passing null makes getPlaceholder return the resource placeholder again.
        customDrawable = drawable;
    }

    /**
     * 设置色调颜色
     * @param tintColor 色调颜色值
     * @return 当前实例，支持链式调用
     */
    public LoaderConfig setTintColor(int tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    /**
     * 设置文字颜色
     * @param textColor 文字颜色值
     * @return 当前实例，支持链式调用
     */
    public LoaderConfig setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * 设置默认Drawable
     * @param drawable 默认Drawable
     * @return 当前实例，支持链式调用
     */
    public LoaderConfig setDefaultDrawable(Drawable drawable) {
        // Null is ignored, so the previous default drawable stays.
        if (drawable != null) {
            defaultDrawable = drawable;
        }
        return this;
    }

    /**
     * 设置背景颜色
     * @param backgroundColor 背景颜色值
     * @return 当前实例，支持链式调用
     */
    public LoaderConfig setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
