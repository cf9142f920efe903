/*
 * Keeps preloaded ads per group in AdSlots sized by the group's ad-id count. Each new AdAgent is
 * put in a slot and appended to a queue, which the main-looper handler drains one load per
 * message, spaced by loadIntervalMs. fetchAdWithFlags and takeAd hand out a ready ad if one
 * exists, and both request another load when the group is enabled. When nothing is ready and
 * updateNow is false, the listener is parked per group. When a load succeeds, LoadListener gives
 * the ad to the most recently parked listener and refills. When a load fails, it retries at the
 * next free position in the agent's id list.
 */
package app.ad;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import ads.AdConfig;

import com.prisario.adv.request.RequestBuilder;
import com.lb.library.AppManager;
import com.lb.library.LogUtil;
import com.lb.library.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ad.agent.AdAgent;
import ad.agent.AdListener;

/**
 * Admob 广告池,管理多个广告组的预加载与缓存。
 */
public class AdmobAdPool {
    // fetch 外部进来的回调,可以有多个
    private final Map<String, List<AdReadyListener>> fetchCallbacks = new HashMap<>();
    // 每个广告组对应的槽位
    private final Map<String, AdSlots> slotsByGroup = new HashMap<>();
    // 加载队列
    private final List<AdAgent> loadQueue = new LinkedList<>();
    /**
     * Elapsed-realtime time when the last load started, used by scheduleNextLoad to space loads.
     */
    private long lastLoadTime;
    private int loadIntervalMs = 500;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Message 0 is only posted when the queue is non-empty, because both
                // scheduleNextLoad and the re-post below check for that first.
                AdAgent ad = loadQueue.remove(0);
                ad.setLoadListener(new LoadListener(ad));
                try {
                    // The time is stamped before load(), so a load that throws still counts toward
                    // the spacing.
                    lastLoadTime = SystemClock.elapsedRealtime();
                    ad.load();
                } catch (Exception e) {
                    LogUtil.error("AdmobLoadQueue", e);
                }
                // The next load is chained at the full interval. The hasMessages guard keeps at
                // most one pending message, so this re-post and scheduleNextLoad never stack up.
                if (!loadQueue.isEmpty() && !hasMessages(0)) {
                    sendEmptyMessageDelayed(0, loadIntervalMs);
                }
            }
        }
    };

    public interface AdReadyListener {
        void onAdmobAdReady(AdAgent agent);
    }

    private final class LoadListener implements AdListener {
        private final AdAgent ad;

        private LoadListener(AdAgent ad) {
            this.ad = ad;
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onLoadStateChanged(boolean loaded) {
            // The listener detaches itself, so it reacts to only one load result of this agent.
            ad.removeListener(this);
            if (LogUtil.LOG_ENABLED) {
                Log.i("AdmobAdPool", "loadAdmobAd 组名:" + ad.getGroupName() + " 位置:" + (ad.getIndex() + 1)
                        + (loaded ? " 成功" : " 失败"));
            }
            if (loaded) {
                List<AdReadyListener> listeners = getCallbacks(ad.getGroupName());
                // With no parked listener, the loaded ad stays in its slot for a later takeReady.
                if (listeners.isEmpty()) return;
                // Listeners are served last-in first-out: the most recently parked one gets the
                // ad.
                AdReadyListener listener = listeners.remove(listeners.size() - 1);
                if (listener != null) {
                    AdSlots slots = getSlots(ad.getGroupName());
                    // The slot is cleared before the ad is handed over, so takeReady cannot give
                    // the same ad out again. loadAd then refills a free slot.
                    slots.clear(ad.getIndex());
                    listener.onAdmobAdReady(ad);
                    loadAd(ad.getGroupName(), false, -1, null);
                }
                return;
            }
            // 一个位置失败，则尝试其后的位置
            AdSlots slots = getSlots(ad.getGroupName());
            // This nulls every slot past READY, the failed one included, before a retry slot is
            // chosen.
            slots.removeStale();
            int[] ids = ad.getIds();
            int skipIndex = ad.getIndex();
            for (int otherIndex : ids) {
                if (otherIndex == skipIndex) {
                    skipIndex = -1;
                    continue;
                }
                if (skipIndex == -1) {
                    AdAgent otherAd = slots.get(otherIndex);
                    if (otherAd == null || otherAd.getState() > AdAgent.STATE_READY) {
                        loadAd(ad.getGroupName(), false, otherIndex, ids);
                        break;
                    }
                }
            }
        }
    }

    private void scheduleNextLoad() {
        if (loadQueue.isEmpty() || handler.hasMessages(0)) return;
        // The delay is the interval minus the time since the last load start, clamped to
        // 0..interval. With an interval of 500, a start 200 ms ago gives 300 and one 800 ms ago
        // gives 0. The first call, with lastLoadTime 0, gives 0.
        long delay = loadIntervalMs - (SystemClock.elapsedRealtime() - lastLoadTime);
        if (delay < 0) {
            delay = 0;
        } else if (delay > loadIntervalMs) {
            delay = loadIntervalMs;
        }
        handler.sendEmptyMessageDelayed(0, delay);
    }

    private AdSlots getSlots(String group) {
        AdSlots slots = slotsByGroup.get(group);
        if (slots == null) {
            // Slots are created lazily, one per ad id of the group.
            slots = new AdSlots(RequestBuilder.getAdIdCount(group));
            slotsByGroup.put(group, slots);
        }
        return slots;
    }

    /** 所有槽位中的广告总数 */
    private int totalCount() {
        int count = 0;
        for (AdSlots slots : slotsByGroup.values()) {
            count += slots == null ? 0 : slots.count();
        }
        return count;
    }

    private List<AdReadyListener> getCallbacks(String group) {
        List<AdReadyListener> list = fetchCallbacks.get(group);
        if (list == null) {
            list = new LinkedList<>();
            fetchCallbacks.put(group, list);
        }
        return list;
    }

    private void loadAd(String adGroup, boolean force, int firstIndex, int[] ids) {
        // force bypasses only the hidden check. A disabled group or a missing Application still
        // stops the load.
        if (!force && AdConfig.isHidden()) {
            if (LogUtil.TOAST_ENABLED) ToastUtil.show(AppManager.getInstance().getApplication(), "Admob广告已被隐藏(第三方调用)");
            return;
        }
        if (!RequestBuilder.isEnabled(adGroup)) return;
        Application application = AppManager.getInstance().getApplication();
        if (application == null) {
            if (LogUtil.LOG_ENABLED) Log.e("AdmobAdPool", "loadAdmobAd context is null");
            return;
        }
        AdSlots slots = getSlots(adGroup);
        if (-1 == firstIndex) {
            // When no slot is free, -1 reaches AdAgent.create unchanged, and set ignores that
            // index.
            firstIndex = slots.indexOfFree();
        }
        AdAgent ad = AdAgent.create(application, adGroup, firstIndex);
        if (ad == null) return;
        // The id list travels with the agent so that a failed load can continue along it.
        ad.setIds(ids);
        loadQueue.add(ad);
        // The slot is taken as soon as the agent is queued, so indexOfFree skips it while it
        // loads, as long as its state stays at or below READY.
        slots.set(firstIndex, ad);
        scheduleNextLoad();
        if (LogUtil.LOG_ENABLED) {
            Log.i("AdmobAdPool", "loadAdmobAd 组名:" + ad.getGroupName() + " id位置:" + (ad.getIndex() + 1)
                    + " 总数:" + totalCount());
        }
    }

    public void removeCallback(String adGroup, AdReadyListener callback) {
        List<AdReadyListener> callbacks = fetchCallbacks.get(adGroup);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public boolean hasCallback(String adGroup, AdReadyListener callback) {
        return fetchCallbacks.get(adGroup).contains(callback);
    }

    public void fetchAd(final String adGroup, final boolean updateNow, final AdReadyListener listener) {
        fetchAdWithFlags(adGroup, updateNow, false, listener);
    }

    public void fetchAdWithFlags(final String adGroup, final boolean updateNow, boolean force, final AdReadyListener listener) {
        if (!RequestBuilder.isEnabled(adGroup)) {
            // A disabled group answers at once with null, and no load is requested.
            listener.onAdmobAdReady(null);
            return;
        }
        AdSlots slots = getSlots(adGroup);
        AdAgent ad = slots.takeReady();
        if (ad != null) {
            listener.onAdmobAdReady(ad);
        } else if (!updateNow) {
            List<AdReadyListener> callbacks = getCallbacks(adGroup);
            if (!callbacks.contains(listener)) {
                callbacks.add(listener);
            }
        }
        // A load is requested even after a ready ad was handed out, to refill the pool.
        loadAd(adGroup, force, -1, null);
    }

    public AdAgent takeAd(String adGroup) {
        if (!RequestBuilder.isEnabled(adGroup)) return null;
        AdSlots slots = getSlots(adGroup);
        AdAgent ad = slots.takeReady();
        loadAd(adGroup, false, -1, null);
        return ad;
    }

    public boolean hasFreshAd(String adGroup) {
        AdSlots slots = slotsByGroup.get(adGroup);
        return slots != null && slots.hasFresh();
    }

    public void reloadIfExpired(String adGroup) {
        AdSlots slots = getSlots(adGroup);
        AdAgent agent = slots.get(0);
        // Only slot 0 is checked and reloaded, whichever slots were emptied.
        if (agent == null || agent.getState() > AdAgent.STATE_READY) {
            loadAd(adGroup, false, 0, null);
        }
    }

    public void reloadExpiredAds() {
        List<String> groups = new ArrayList<>();
        // Only groups that actually lost an expired ad are collected, and the reloads run after
        // the scan finishes.
        for (Map.Entry<String, AdSlots> entry : slotsByGroup.entrySet()) {
            if (entry.getValue().removeExpired()) {
                groups.add(entry.getKey());
            }
        }
        if (LogUtil.LOG_ENABLED) Log.e("AdmobAdPool", "reloadExpiredAds :" + groups);
        for (String group : groups) {
            reloadIfExpired(group);
        }
    }

    public void setLoadInterval(int milliseconds) {
        // The new interval applies to later scheduling. A message already posted keeps its old
        // delay.
        this.loadIntervalMs = milliseconds;
    }
}
