/*
 * Runs a banner through the AdAgent lifecycle. load() reaches loadAd, which builds a fresh AdView
 * wired to the shared adListener, so load and failure events set the agent's state. show() calls
 * showAd only in the READY state. setContainer must come first, or showAd returns false and the
 * agent stays READY.
 */
package ad.agent;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ads.AdConfig;

/**
 * Banner ad: an AdView of getAdSize() that goes into adContainer when shown.
 */
public class BannerAgent extends AdAgent {
    protected ViewGroup adContainer;
    private AdView adView;

    protected BannerAgent(Context context, String adUnitId, String groupName, int priority, int index) {
        super(context, adUnitId, groupName, priority, index);
    }

    public void setContainer(ViewGroup container) {
        this.adContainer = container;
    }

    @Override
    public int getAdType() {
        return 1;
    }

    protected AdSize getAdSize() {
        return AdSize.BANNER;
    }

    @Override
    protected void loadAd(String unitId) {
        adView = new AdView(getContext());
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(unitId);
        adView.setAdListener(adListener);
        adView.loadAd(AdConfig.createAdRequest());
    }

    @Override
    protected void destroyAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (adView == null || adContainer == null) {
            return false;
        }
        // A view can have only one parent, so it is detached from any earlier container first;
        // otherwise addView would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Afterwards the container holds only this banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        return true;
    }
}
