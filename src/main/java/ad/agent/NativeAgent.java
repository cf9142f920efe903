/*
 * Loads a Google native ad through an AdLoader and hands it to a NativeAdsContainer view. When the
 * ad arrives, it is stored and the agent is marked ready. If a container is already set, the agent
 * tries to show the ad at once; otherwise showAd keeps returning false until setContainer supplies
 * one. Marking the agent not ready releases both the container's views and the native ad. refresh
 * asks the container for its next ad.
 */
package ad.agent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.prisario.adv.NativeAdsContainer;
import com.lb.library.DebugConfig;

import ads.AdConfig;

/**
 * 原生广告
 */
public class NativeAgent extends AdAgent {
    private NativeAdsContainer container;
    // 加载的请求
    private NativeAd nativeAd;
    private AdLoader adLoader;

    /**
     * This is the type code given by the caller, and getAdType substitutes 4 when it is 0.
     */
    private final int adType;

    public NativeAgent(Context context, String adUnitId, int adType, String groupName, int priority, int index) {
        super(context, adUnitId, groupName, priority, index);
        this.adType = adType;
    }

    public void setContainer(NativeAdsContainer container) {
        this.container = container;
    }

    @Override
    public int getAdType() {
        // For example, an agent built with adType 0 reports 4, and one built with 6 reports 6.
        int type = adType;
        if (type == 0) {
            type = 4;
        }
        return type;
    }

    @Override
    protected void loadAd(String unitId) {
        // The loaded ad arrives on the listener below, while other ad events go to adListener, and
        // video in the ad starts with sound.
        adLoader = new AdLoader.Builder(getContext(), unitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                        setReady(true);
                        if (container != null) {
                           showAdIfReady();
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build())
                .withAdListener(adListener)
                .build();
        adLoader.loadAd(AdConfig.createAdRequest());
        if (DebugConfig.DEBUG) {
            Log.v("NativeAdAgent", "loadAdByOrder:" + toString());
        }
    }

    @Override
    protected void setReady(boolean value) {
        super.setReady(value);
        // Any call with false releases the ad and empties the container, so showAd returns false
        // until another load succeeds and a container is set again.
        if (!value) {
            destroyAd();
        }
    }

    @Override
    protected void refresh() {
        if (container != null) {
            container.loadNextAd();
        }
    }

    @Override
    protected void destroyAd() {
        if (container != null) {
            // The container reference is dropped after its views are cleared, so setContainer must
            // be called again before a later ad can be shown.
            container.removeAllViews();
            container = null;
        }
        if (nativeAd != null) {
            // The field is nulled after destroy so that a released ad is never bound to a
            // container.
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (container != null && nativeAd != null) {
            if (DebugConfig.DEBUG) {
                Log.v("NativeAdAgent", "showAd succeed!");
            }
            // The ad is bound to the container view only when both are present.
            container.setAd(nativeAd);
            return true;
        }
        if (DebugConfig.DEBUG) {
            Log.v("NativeAdAgent", "showAd failed!");
        }
        return false;
    }

}
