/*
 * Banner variant that requests medium-rectangle-sized ads and reports type code 3.
 */
package ad.agent;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.RectangleAdsContainer;

/**
 * 矩形广告代理类
 */
public class RectangleAgent extends BannerAgent {

    protected RectangleAgent(Context context, String adUnitId, String groupName, int priority, int index) {
        super(context, adUnitId, groupName, priority, index);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    protected AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }

    /**
     * 加载下一个广告
     */
    @Override
    protected void refresh() {
        // Only a RectangleAdsContainer can load its next ad; any other container, or none, makes
        // refresh do nothing.
        if (adContainer instanceof RectangleAdsContainer) {
            ((RectangleAdsContainer) adContainer).loadNextAd();
        }
    }
}
