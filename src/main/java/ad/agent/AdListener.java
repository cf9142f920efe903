package ad.agent;

/**
 * 广告状态监听
 */
public interface AdListener {

    /**
     * 广告已加载
     */
    void onAdLoaded();

    /**
     * 任务加载结束监听
     */
    void onLoadStateChanged(boolean result);

    /**
     * 广告关闭
     */
    void onAdClosed();

    /**
     * 打开广告
     */
    void onAdOpened();
}
