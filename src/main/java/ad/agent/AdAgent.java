package ad.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.LoadAdError;
import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of one group, at one id position of that group. States below STATE_READY are still
 * loading; states above it are used up (shown, failed or destroyed), so its slot can be reused.
 */
public abstract class AdAgent {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_SHOWN = 3;
    public static final int STATE_FAILED = 4;

    private final Context context;
    private final String adUnitId;
    private final String groupName;
    private final int priority;
    private final int index;
    private final List<AdListener> listeners = new ArrayList<>();
    private int[] ids;
    private int state = STATE_IDLE;
    private long loadTime;

    /**
     * The agent's listener for the ad service; it turns the service's events into state changes
     * and passes them on to the agent's listeners.
     */
    protected final com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdLoaded() {
            setReady(true);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            state = STATE_FAILED;
            for (AdListener l : new ArrayList<>(listeners)) {
                l.onLoadStateChanged(false);
            }
        }

        @Override
        public void onAdOpened() {
            for (AdListener l : new ArrayList<>(listeners)) {
                l.onAdOpened();
            }
        }

        @Override
        public void onAdClosed() {
            for (AdListener l : new ArrayList<>(listeners)) {
                l.onAdClosed();
            }
        }
    };

    protected AdAgent(Context context, String adUnitId, String groupName, int priority, int index) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.groupName = groupName;
        this.priority = priority;
        this.index = index;
    }

    /**
     * Makes the agent for id position index of the group; the group name tells the ad type.
     * Returns null for a group without ids.
     */
    public static AdAgent create(Application application, String group, int index) {
        String unitId = RequestBuilder.getAdId(group, index);
        if (unitId == null) return null;
        if (group.contains("REWARDED_INTERSTITIAL")) {
            return new RewardedInterstitialAgent(application, unitId, group, index, index);
        } else if (group.contains("REWARDED")) {
            return new RewardedAgent(application, unitId, group, index, index);
        } else if (group.contains("INTERSTITIAL")) {
            return new InterstitialAgent(application, unitId, group, index, index);
        } else if (group.contains("NATIVE")) {
            return new NativeAgent(application, unitId, 0, group, index, index);
        } else if (group.contains("RECTANGLE")) {
            return new RectangleAgent(application, unitId, group, index, index);
        }
        return new BannerAgent(application, unitId, group, index, index);
    }

    public abstract int getAdType();

    protected abstract void loadAd(String unitId);

    protected abstract void destroyAd();

    protected abstract boolean showAd(Activity activity);

    protected void refresh() {
    }

    protected Context getContext() {
        return context;
    }

    public void load() {
        state = STATE_LOADING;
        loadAd(adUnitId);
    }

    /** Shows a READY ad; a shown ad is used up. */
    public boolean show(Activity activity) {
        if (state != STATE_READY || !showAd(activity)) {
            return false;
        }
        state = STATE_SHOWN;
        return true;
    }

    protected boolean showAdIfReady() {
        return state == STATE_READY && showAd(null);
    }

    protected void setReady(boolean value) {
        if (!value) {
            state = STATE_SHOWN;
            return;
        }
        if (state == STATE_READY) return;
        state = STATE_READY;
        loadTime = SystemClock.elapsedRealtime();
        for (AdListener l : new ArrayList<>(listeners)) {
            l.onAdLoaded();
            l.onLoadStateChanged(true);
        }
    }

    public void setLoadListener(AdListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdListener listener) {
        listeners.remove(listener);
    }

    public int getState() {
        return state;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getIndex() {
        return index;
    }

    /** The id positions to fail over to; null stands for all of the group's positions. */
    public int[] getIds() {
        if (ids == null) {
            int[] all = new int[RequestBuilder.getAdIdCount(groupName)];
            for (int i = 0; i < all.length; i++) {
                all[i] = i;
            }
            return all;
        }
        return ids;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        return "AdAgent{group=" + groupName + ", index=" + index + ", priority=" + priority
                + ", type=" + getAdType() + ", state=" + state + "}";
    }
}
